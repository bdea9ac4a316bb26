/*
 * Responds to the controller's hello by sending a hello back, the switch's half of the connection
 * handshake.
 */
package fu.mi.ofcp.handler;

import fu.mi.ofcp.ofmsg.MessageGenerator;
import fu.mi.ofcp.ofmsg.MessageGeneratorFactory;

import io.netty.channel.ChannelHandlerContext;

import org.projectfloodlight.openflow.protocol.OFHello;
import org.projectfloodlight.openflow.protocol.OFMessage;

public class HelloHandler implements OFMsgHandler
{

	@Override
	public void processMsg(ChannelHandlerContext ctx, OFMessage ofm)
	{
		MessageGenerator msgGen = MessageGeneratorFactory.getMsgGenerator();
		// Unlike the other replies, this one is built without the incoming xid.
		OFHello reply = msgGen.getHello();
		ctx.writeAndFlush(reply);
	}

}
