/*
 * Declares the messages the emulated switch builds: the hello and echo request it starts itself,
 * the packet-in used as benchmark load, and replies to controller requests. Replies built from a
 * request or an xid are meant to carry that transaction id so the controller can pair them with
 * what it sent.
 */
package fu.mi.ofcp.ofmsg;

import org.projectfloodlight.openflow.protocol.OFBarrierReply;
import org.projectfloodlight.openflow.protocol.OFEchoReply;
import org.projectfloodlight.openflow.protocol.OFEchoRequest;
import org.projectfloodlight.openflow.protocol.OFFeaturesReply;
import org.projectfloodlight.openflow.protocol.OFGetConfigReply;
import org.projectfloodlight.openflow.protocol.OFHello;
import org.projectfloodlight.openflow.protocol.OFPacketIn;
import org.projectfloodlight.openflow.protocol.OFRoleReply;
import org.projectfloodlight.openflow.protocol.OFRoleRequest;
import org.projectfloodlight.openflow.protocol.OFStatsReply;
import org.projectfloodlight.openflow.protocol.OFStatsRequest;
import org.projectfloodlight.openflow.protocol.errormsg.OFBadRequestErrorMsg;

public interface MessageGenerator {
	
	public OFHello getHello();
	/**
	 * size is the length in bytes of the random payload, before any protocol headers are added.
	 */
	public OFPacketIn getPacketIn(int size);
	public OFFeaturesReply getFeatureReply(long xid);
	public OFStatsReply getStatsReply(OFStatsRequest req);
	public OFEchoReply getEchoReply(OFEchoRequest echo);
	public OFBarrierReply getBarReply(long xid);
	public OFGetConfigReply getConfReply(long xid);
	public OFBadRequestErrorMsg getErrorReply(long xid);
	public OFEchoRequest getEchoRequest();
	public OFRoleReply getRoleReply(OFRoleRequest roleReq);
}
