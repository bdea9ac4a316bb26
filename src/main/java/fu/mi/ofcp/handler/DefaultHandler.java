/*
 * Fallback handler that ignores any message type lacking a dedicated handler and sends nothing
 * back.
 */
package fu.mi.ofcp.handler;

import io.netty.channel.ChannelHandlerContext;

import org.projectfloodlight.openflow.protocol.OFMessage;

public class DefaultHandler implements OFMsgHandler
{

	@Override
	public void processMsg(ChannelHandlerContext ctx, OFMessage ofm)
	{
		//do nothing
	}

}
