/*
 * Receives batches of decoded OpenFlow messages from the Netty pipeline and hands each one, in
 * batch order, to the handler that HandlerFactory returns for its message type; any replies and
 * state belong to those per-type handlers.
 */
package fu.mi.ofcp.net;

import fu.mi.ofcp.handler.HandlerFactory;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import org.projectfloodlight.openflow.protocol.OFMessage;
import org.projectfloodlight.openflow.protocol.OFType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OFChannelHandler 
extends SimpleChannelInboundHandler<Iterable<OFMessage>>{
	
	private static final Logger logger = LoggerFactory.getLogger(OFChannelHandler.class);

	@Override
	protected void channelRead0(ChannelHandlerContext ctx, Iterable<OFMessage> msg) 
	throws Exception {
		for(OFMessage m:msg){
			processOFMessage(ctx,m);
		}
		
	}
	
	private void processOFMessage(ChannelHandlerContext ctx,OFMessage ofm){
		OFType type = ofm.getType();
		logger.debug("receive {}",type.toString());
		// This runs on the channel's event loop thread, so a slow per-type handler delays the
		// later messages in the same batch.
		HandlerFactory.get(type).processMsg(ctx,ofm);
	}

}
