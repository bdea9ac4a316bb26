/*
 * Answers a barrier request from the controller by writing back a barrier reply built by the
 * shared message generator.
 */
package fu.mi.ofcp.handler;

import fu.mi.ofcp.ofmsg.MessageGenerator;
import fu.mi.ofcp.ofmsg.MessageGeneratorFactory;

import io.netty.channel.ChannelHandlerContext;

import org.projectfloodlight.openflow.protocol.OFBarrierReply;
import org.projectfloodlight.openflow.protocol.OFMessage;

public class BarrierReqHandler implements OFMsgHandler
{

	@Override
	public void processMsg(ChannelHandlerContext ctx, OFMessage ofm)
	{
		MessageGenerator msgGen = MessageGeneratorFactory.getMsgGenerator();
		// The reply reuses the request's transaction id so the controller can pair it with the
		// barrier request it sent.
		OFBarrierReply reply = msgGen.getBarReply(ofm.getXid());
		ctx.writeAndFlush(reply);
	}

}
