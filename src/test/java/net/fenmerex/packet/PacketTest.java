/*
 * Checks the frame of a packet-in built with 52 payload bytes: its header fields, both checksums
 * via a local ones'-complement sum, a parse-serialize round trip, a deep clone and truncation.
 */
package net.fenmerex.packet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import fu.mi.ofcp.ofmsg.MessageGeneratorFactory;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The frame that each packet-in carries, as MessageGenerator10 builds it.
 */
class PacketTest {

  private final byte[] frame = MessageGeneratorFactory.getMsgGenerator().getPacketIn(52).getData();

  @Test
  void frameHasFilledLengthsAndValidChecksums() {
    int ip = 14;
    int tcpLength = frame.length - ip - 20;
    // 14 Ethernet + 20 IPv4 + 32 TCP (data offset 8 words) + 52 payload = 118 bytes.
    assertEquals(14 + 20 + 32 + 52, frame.length);
    assertEquals(0x0800, word(frame, 12));
    // IPv4 total length covers all but the Ethernet header: 104.
    assertEquals(frame.length - ip, word(frame, ip + 2));
    assertEquals(6, frame[ip + 9]);
    assertEquals(8, (frame[ip + 20 + 12] & 0xff) >> 4);
    // Summing a header together with its correct checksum gives 0xffff.
    assertEquals(0xffff, sum(frame, ip, 20, 0));
    // Pseudo-header: both addresses as four words, protocol 6 and the TCP length, here 84.
    long pseudo = word(frame, ip + 12) + word(frame, ip + 14) + word(frame, ip + 16)
        + word(frame, ip + 18) + 6 + tcpLength;
    assertEquals(0xffff, sum(frame, ip + 20, tcpLength, pseudo));
  }

  @Test
  void deserializeReadsBackWhatSerializeWroteAndCloneIsDeep() throws Exception {
    IPacket ethernet = new Ethernet().deserialize(frame, 0, frame.length);
    assertArrayEquals(frame, ethernet.serialize());
    IPacket copy = (IPacket) ethernet.clone();
    assertNotSame(ethernet.getPayload(), copy.getPayload());
    assertNotSame(ethernet.getPayload().getPayload(), copy.getPayload().getPayload());
    assertArrayEquals(frame, copy.serialize());
  }

  @Test
  void truncatedFrameIsRejected() {
    // Cut inside the Ethernet header, inside the IPv4 header, and one byte short of the full
    // frame.
    for (int length : new int[] {10, 30, frame.length - 1}) {
      assertThrows(PacketParsingException.class,
          () -> new Ethernet().deserialize(Arrays.copyOf(frame, length), 0, length));
    }
  }

  private static int word(byte[] data, int offset) {
    return (data[offset] & 0xff) << 8 | data[offset + 1] & 0xff;
  }

  /**
   * An odd last byte is padded with a zero low byte; carries are folded back until the sum fits in
   * 16 bits.
   */
  private static long sum(byte[] data, int offset, int length, long sum) {
    for (int i = 0; i < length; i += 2) {
      sum += i + 1 < length ? word(data, offset + i) : (data[offset + i] & 0xff) << 8;
    }
    while (sum >> 16 != 0) {
      sum = (sum & 0xffff) + (sum >> 16);
    }
    return sum;
  }
}
