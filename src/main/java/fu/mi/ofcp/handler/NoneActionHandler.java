/*
 * Handler for messages that need no answer, such as SET_CONFIG; it accepts them and sends nothing.
 */
package fu.mi.ofcp.handler;

import io.netty.channel.ChannelHandlerContext;

import org.projectfloodlight.openflow.protocol.OFMessage;

public class NoneActionHandler implements OFMsgHandler
{

	@Override
	public void processMsg(ChannelHandlerContext ctx, OFMessage ofm)
	{
		//do nothing
	}
}
