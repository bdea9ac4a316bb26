/*
 * Answers a get-config request by writing back a config reply, produced by the shared message
 * generator, on the same channel.
 */
package fu.mi.ofcp.handler;

import fu.mi.ofcp.ofmsg.MessageGenerator;
import fu.mi.ofcp.ofmsg.MessageGeneratorFactory;

import io.netty.channel.ChannelHandlerContext;

import org.projectfloodlight.openflow.protocol.OFGetConfigReply;
import org.projectfloodlight.openflow.protocol.OFMessage;

public class ConfReqHandler implements OFMsgHandler
{

	@Override
	public void processMsg(ChannelHandlerContext ctx, OFMessage ofm)
	{		
		MessageGenerator msgGen = MessageGeneratorFactory.getMsgGenerator();
		// Passing the request's xid lets the controller match this reply to its request.
		OFGetConfigReply reply = msgGen.getConfReply(ofm.getXid());
		ctx.writeAndFlush(reply);
	}

}
