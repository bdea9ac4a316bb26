/*
 * Feeds OpenFlow 1.0 bytes into an embedded channel built by OFChannelInitializer and decodes
 * everything its pipeline writes back. Handshake replies and the answers to packet-outs and
 * flow-mods are checked as a controller would see them. The mode tests set the static Configration
 * mode and arrival process and read the shared AppContext.timeRecorder, so the defaults are
 * restored after every test.
 */
package fu.mi.ofcp.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fu.mi.ofcp.utils.ARRIVAL_PROCESS;
import fu.mi.ofcp.utils.AppContext;
import fu.mi.ofcp.utils.Configration;
import fu.mi.ofcp.utils.MODE;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.projectfloodlight.openflow.protocol.OFEchoReply;
import org.projectfloodlight.openflow.protocol.OFFactories;
import org.projectfloodlight.openflow.protocol.OFFactory;
import org.projectfloodlight.openflow.protocol.OFMessage;
import org.projectfloodlight.openflow.protocol.OFNiciraControllerRole;
import org.projectfloodlight.openflow.protocol.OFStatsReply;
import org.projectfloodlight.openflow.protocol.OFStatsType;
import org.projectfloodlight.openflow.protocol.OFType;
import org.projectfloodlight.openflow.protocol.OFVersion;
import org.projectfloodlight.openflow.types.OFBufferId;
import org.projectfloodlight.openflow.types.OFPort;

/**
 * The switch's answers to a controller, through the channel's own pipeline.
 */
class SwitchAnswersTest {

  private final OFFactory of10 = OFFactories.getFactory(OFVersion.OF_10);
  private final EmbeddedChannel channel = new EmbeddedChannel(new OFChannelInitializer());

  @AfterEach
  void restoreDefaults() {
    Configration.mode = MODE.LATENCY;
    Configration.process = ARRIVAL_PROCESS.SINGLE;
  }

  @Test
  void answersTheHandshakeEvenWhenAMessageArrivesInTwoParts() throws Exception {
    // Eight requests with xids 1 to 8, packed back to back into one buffer.
    ByteBuf in = bytes(
        of10.buildHello().setXid(1).build(),
        of10.buildFeaturesRequest().setXid(2).build(),
        of10.buildSetConfig().setXid(3).setMissSendLen(128).build(),
        of10.buildGetConfigRequest().setXid(4).build(),
        of10.buildBarrierRequest().setXid(5).build(),
        of10.buildEchoRequest().setXid(6).setData(new byte[] {1, 2, 3}).build(),
        of10.buildDescStatsRequest().setXid(7).build(),
        of10.buildNiciraControllerRoleRequest().setXid(8)
            .setRole(OFNiciraControllerRole.ROLE_MASTER).build());
    // All but the last 5 bytes go in first, splitting the final role request; readRetainedSlice
    // advances the reader index, so in keeps only those 5 bytes for the second write.
    channel.writeInbound(in.readRetainedSlice(in.readableBytes() - 5));
    channel.writeInbound(in);

    List<OFMessage> replies = replies();
    List<OFType> types = new ArrayList<>();
    List<Long> xids = new ArrayList<>();
    for (OFMessage m : replies) {
      types.add(m.getType());
      xids.add(m.getXid());
    }
    // A hello comes first, then one reply per request except set-config, which gets none; the role
    // request is answered with an error.
    assertEquals(List.of(OFType.HELLO, OFType.FEATURES_REPLY, OFType.GET_CONFIG_REPLY,
        OFType.BARRIER_REPLY, OFType.ECHO_REPLY, OFType.STATS_REPLY, OFType.ERROR), types);
    // Index 0, the hello, is skipped; xid 3 is missing because set-config has no reply.
    assertEquals(List.of(2L, 4L, 5L, 6L, 7L, 8L), xids.subList(1, 7));
    assertArrayEquals(new byte[] {1, 2, 3}, ((OFEchoReply) replies.get(4)).getData());
    assertEquals(OFStatsType.DESC, ((OFStatsReply) replies.get(5)).getStatsType());
  }

  @Test
  void answersAreTimedOrCountedByModeAndOnlySingleSendsTheNextPacketIn() throws Exception {
    // Each row is mode, arrival process and the number of packet-ins expected back; only latency
    // with single arrivals gets one.
    Object[][] modes = {
        {MODE.LATENCY, ARRIVAL_PROCESS.SINGLE, 1},
        {MODE.LATENCY, ARRIVAL_PROCESS.POISSON, 0},
        {MODE.THROUGHPUT, ARRIVAL_PROCESS.SINGLE, 0}};
    // Pre-incremented, so the six answers carry ids 7001 to 7006 and isRecorded checks only the
    // current one.
    int bufferId = 7000;
    for (Object[] mode : modes) {
      Configration.mode = (MODE) mode[0];
      Configration.process = (ARRIVAL_PROCESS) mode[1];
      for (int i = 0; i < 2; i++) {
        OFBufferId id = OFBufferId.of(++bufferId);
        OFMessage answer = i == 0
            ? of10.buildPacketOut().setBufferId(id).setInPort(OFPort.of(1))
                .setActions(Collections.emptyList()).build()
            : of10.buildFlowAdd().setBufferId(id).build();
        // Cleared for each answer, so the throughput count of one comes from this answer alone.
        AppContext.timeRecorder.clear();
        channel.writeInbound(bytes(answer));
        List<OFMessage> replies = replies();
        assertEquals(mode[2], replies.size(), answer.getType() + " in " + mode[0] + mode[1]);
        replies.forEach(m -> assertEquals(OFType.PACKET_IN, m.getType()));
        if (mode[0] == MODE.LATENCY) {
          assertTrue(AppContext.timeRecorder.isRecorded(bufferId));
        } else {
          assertEquals(1, AppContext.timeRecorder.getThroughputTimes().size());
        }
      }
    }
  }

  private static ByteBuf bytes(OFMessage... messages) {
    ByteBuf buf = Unpooled.buffer();
    for (OFMessage m : messages) {
      m.writeTo(buf);
    }
    return buf;
  }

  /**
   * One outbound buffer may hold several messages, so each is read until the reader yields null,
   * then released because readOutbound hands it to the caller.
   */
  private List<OFMessage> replies() throws Exception {
    List<OFMessage> res = new ArrayList<>();
    ByteBuf out;
    while ((out = channel.readOutbound()) != null) {
      OFMessage m;
      while ((m = OFFactories.getGenericReader().readFrom(out)) != null) {
        res.add(m);
      }
      out.release();
    }
    return res;
  }
}
