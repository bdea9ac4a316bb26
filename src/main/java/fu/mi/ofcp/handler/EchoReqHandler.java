/*
 * Answers an echo request, the controller's keep-alive probe, by writing an echo reply on the same
 * channel.
 */
package fu.mi.ofcp.handler;

import fu.mi.ofcp.ofmsg.MessageGenerator;
import fu.mi.ofcp.ofmsg.MessageGeneratorFactory;

import io.netty.channel.ChannelHandlerContext;

import org.projectfloodlight.openflow.protocol.OFEchoReply;
import org.projectfloodlight.openflow.protocol.OFEchoRequest;
import org.projectfloodlight.openflow.protocol.OFMessage;

public class EchoReqHandler implements OFMsgHandler
{

	@Override
	public void processMsg(ChannelHandlerContext ctx, OFMessage ofm)
	{
		// The cast holds because the factory maps only ECHO_REQUEST to this handler; the whole
		// request goes to the generator rather than just its xid.
		OFEchoRequest echo = (OFEchoRequest)ofm;
		MessageGenerator msgGen = MessageGeneratorFactory.getMsgGenerator();
		OFEchoReply reply = msgGen.getEchoReply(echo);
		ctx.writeAndFlush(reply);
	}

}
