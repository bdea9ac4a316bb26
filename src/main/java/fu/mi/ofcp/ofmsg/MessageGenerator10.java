/*
 * Builds OpenFlow 1.0 messages through the OpenFlowJ factory for that version, as the single
 * shared generator behind MessageGeneratorFactory. Most replies copy the transaction id from the
 * request or from the xid they are given. Packet-ins instead carry a class-wide counter as buffer
 * id and a synthetic Ethernet, IPv4 and TCP frame around random bytes. The counter and the Random
 * are the only state kept across calls.
 */
package fu.mi.ofcp.ofmsg;

import java.util.Random;

import net.fenmerex.packet.Data;
import net.fenmerex.packet.Ethernet;
import net.fenmerex.packet.IPacket;
import net.fenmerex.packet.IPv4;
import net.fenmerex.packet.TCP;

import org.projectfloodlight.openflow.protocol.OFBadRequestCode;
import org.projectfloodlight.openflow.protocol.OFBarrierReply;
import org.projectfloodlight.openflow.protocol.OFControllerRole;
import org.projectfloodlight.openflow.protocol.OFDescStatsReply;
import org.projectfloodlight.openflow.protocol.OFEchoReply;
import org.projectfloodlight.openflow.protocol.OFEchoRequest;
import org.projectfloodlight.openflow.protocol.OFFactories;
import org.projectfloodlight.openflow.protocol.OFFactory;
import org.projectfloodlight.openflow.protocol.OFFeaturesReply;
import org.projectfloodlight.openflow.protocol.OFGetConfigReply;
import org.projectfloodlight.openflow.protocol.OFHello;
import org.projectfloodlight.openflow.protocol.OFPacketIn;
import org.projectfloodlight.openflow.protocol.OFPacketInReason;
import org.projectfloodlight.openflow.protocol.OFPortDescStatsReply;
import org.projectfloodlight.openflow.protocol.OFRoleReply;
import org.projectfloodlight.openflow.protocol.OFRoleRequest;
import org.projectfloodlight.openflow.protocol.OFStatsReply;
import org.projectfloodlight.openflow.protocol.OFStatsRequest;
import org.projectfloodlight.openflow.protocol.OFStatsType;
import org.projectfloodlight.openflow.protocol.OFTableFeaturesStatsReply;
import org.projectfloodlight.openflow.protocol.OFVersion;
import org.projectfloodlight.openflow.protocol.errormsg.OFBadRequestErrorMsg;
import org.projectfloodlight.openflow.types.EthType;
import org.projectfloodlight.openflow.types.MacAddress;
import org.projectfloodlight.openflow.types.OFBufferId;
import org.projectfloodlight.openflow.types.OFPort;

public class MessageGenerator10 implements MessageGenerator {

	private static final MessageGenerator INSTANCE = new MessageGenerator10();
	/**
	 * Static, so every packet-in from any caller takes the next value; the first one built uses
	 * 101.
	 */
	private static int bufferId = 100;
	private final OFVersion version = OFVersion.OF_10;
	private final OFFactory ofFactory = OFFactories.getFactory(version);
	/**
	 * Supplies both the payload bytes and the destination MAC, so two packet-ins differ even when
	 * they have the same size.
	 */
	private Random rnd = new Random();
	
	private MessageGenerator10(){}
	public static MessageGenerator getInstance(){
		return INSTANCE;
	}
	@Override
	public OFHello getHello() {
		OFHello.Builder builder = ofFactory.buildHello();
		
		return builder.build();
	}

	@Override
	public OFPacketIn getPacketIn(int size) {
		// Incremented before use, so each buffer id is new until the int wraps. The encoder keys
		// send times by this value.
		bufferId ++;
		byte[] frame = getPacket(size).serialize();
		OFPacketIn.Builder builder = ofFactory.buildPacketIn();
		// totalLen is the full serialized frame length, headers plus payload, and the whole frame
		// goes into data.
		builder
				.setBufferId(OFBufferId.of(bufferId))
				.setReason(OFPacketInReason.NO_MATCH)
				.setInPort(OFPort.of(1))
				.setTotalLen(frame.length)
				.setData(frame);
		
		return builder.build();
	}

	@Override
	public OFFeaturesReply getFeatureReply(long xid) {
		OFFeaturesReply.Builder builder = ofFactory.buildFeaturesReply();
		builder.setXid(xid);
		
		return builder.build();
	}

	@Override
	public OFStatsReply getStatsReply(OFStatsRequest req) {
		OFStatsType stype = req.getStatsType();
		// Only three stats types get replies. Any other type prints its name and returns null, so
		// callers must check the result before sending it.
		switch(stype){
		case DESC:
			OFDescStatsReply.Builder builder = ofFactory.buildDescStatsReply();
			builder.setXid(req.getXid())
					.setMfrDesc("dds")
					.setHwDesc("ofcp")
					.setSwDesc("ofcp")
					.setSerialNum("None")
					.setDpDesc("None");
			return builder.build();
		case PORT_DESC:
			// No ports are set, so the reply lists none.
			OFPortDescStatsReply.Builder builder_port = ofFactory.buildPortDescStatsReply();
			builder_port
					.setXid(req.getXid());
			
			return builder_port.build();
		case TABLE_FEATURES:
			// Built without the request's xid, unlike the DESC and PORT_DESC replies.
			OFTableFeaturesStatsReply.Builder builder2 = ofFactory.buildTableFeaturesStatsReply();
			
			return builder2.build();
		default:
			System.out.println(stype.toString());
			return null;
		}
	}

	@Override
	public OFEchoReply getEchoReply(OFEchoRequest echo) {
		OFEchoReply.Builder builder = ofFactory.buildEchoReply();
		// Sends back the request's xid and payload unchanged.
		return builder
				.setXid(echo.getXid())
				.setData(echo.getData())
				.build();
	}

	@Override
	public OFBarrierReply getBarReply(long xid) {
		OFBarrierReply.Builder builder = ofFactory.buildBarrierReply();
		return builder.setXid(xid).build();
	}

	@Override
	public OFGetConfigReply getConfReply(long xid) {
		OFGetConfigReply.Builder builder = ofFactory.buildGetConfigReply();
		builder.setXid(xid);
		return builder.build();
	}
	
	@Override
	public OFBadRequestErrorMsg getErrorReply(long xid){
		OFBadRequestErrorMsg.Builder builder = ofFactory.errorMsgs().buildBadRequestErrorMsg();
		// Answers with code BAD_EXPERIMENTER whatever request prompted it.
		builder
				.setXid(xid)
				.setCode(OFBadRequestCode.BAD_EXPERIMENTER);
		return builder.build();
	}
	
	@Override
	public OFEchoRequest getEchoRequest(){
		OFEchoRequest.Builder builder = ofFactory.buildEchoRequest();
		// Every echo request gets xid 5, so replies to successive requests cannot be told apart by
		// xid.
		builder.setXid(5);
		return builder.build();
	}
	
	@Override
	public OFRoleReply getRoleReply(OFRoleRequest roleReq){
		OFRoleReply.Builder builder = ofFactory.buildRoleReply();
		
		// A NOCHANGE request is answered as EQUAL; any other requested role is echoed back.
		OFControllerRole role = OFControllerRole.ROLE_EQUAL;
		if(!roleReq.getRole().equals(OFControllerRole.ROLE_NOCHANGE)){
			role = roleReq.getRole();
		}
		builder.setXid(roleReq.getXid()).setRole(role);
		return builder.build();
	}
	
	/**
	 * Wraps size random bytes in TCP, IPv4 and Ethernet headers whose fields are fixed, except for
	 * the random destination MAC. A size of 0 gives a frame of headers only, and a negative size
	 * throws NegativeArraySizeException.
	 */
	private IPacket getPacket(int size) {
		
		byte[] payload = new byte[size];
		rnd.nextBytes(payload);
		Data data = new Data(payload);

		Ethernet ethernet = new Ethernet();
		
		IPacket tcp = new TCP()
                .setSourcePort(993)
                .setDestinationPort(49202)
                .setSequence(-475140472)
                .setAcknowledge(-1210394588)
                .setDataOffset((byte) 8)
                .setFlags((short) 16)
                .setWindowSize((short) 267)
                .setOptions(new byte[] { 0x01, 0x01, 0x08, 0x0a, 0x20, (byte) 0x9a, 0x41, 0x04, 0x07, 0x76, 0x53, 0x1f })
                .setPayload(data);
		
		IPacket iPv4 = new IPv4()
	            .setDiffServ((byte) 0x20)
	            .setIdentification((short) 0x1d85)
	            .setFlags((byte) 0)
	            .setTtl((byte) 50)
	            .setSourceAddress("74.125.45.109")
	            .setDestinationAddress("192.168.1.111")
	            .setPayload(tcp);
		
		ethernet.setSourceMACAddress("be:ef:de:ad:be:ef")
	            .setDestinationMACAddress(MacAddress.of(rnd.nextLong()))
	            .setEtherType(EthType.IPv4)
	            .setPayload(iPv4);

	    return ethernet;
	}

}
