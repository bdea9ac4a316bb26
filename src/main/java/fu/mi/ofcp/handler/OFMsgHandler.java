package fu.mi.ofcp.handler;

import io.netty.channel.ChannelHandlerContext;

import org.projectfloodlight.openflow.protocol.OFMessage;

/**
 * HandlerFactory shares one instance per message type across all connections.
 */
public interface OFMsgHandler
{	
	/**
	 * Process the OpenFlow messages sent by the controller
	 * @param ctx
	 * @param ofm
	 */
	public void processMsg(ChannelHandlerContext ctx, OFMessage ofm);	
}
