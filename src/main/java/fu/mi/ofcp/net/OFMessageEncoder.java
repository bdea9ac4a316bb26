/*
 * Serializes each outbound OpenFlow message into the channel's byte buffer, first stamping every
 * packet-in with the current nanosecond time under its buffer id in the shared time recorder.
 */
package fu.mi.ofcp.net;

import fu.mi.ofcp.utils.AppContext;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import org.projectfloodlight.openflow.protocol.OFMessage;
import org.projectfloodlight.openflow.protocol.OFPacketIn;
import org.projectfloodlight.openflow.protocol.OFType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OFMessageEncoder 
extends MessageToByteEncoder<OFMessage>{
	
	private static final Logger logger = LoggerFactory.getLogger(OFMessageEncoder.class);

	@Override
	protected void encode(ChannelHandlerContext ctx, OFMessage msg, ByteBuf out)
			throws Exception {
		if(msg.getType() == OFType.PACKET_IN){
			OFPacketIn pktin = (OFPacketIn)msg;
			// The stamp is taken when the event loop encodes the message, not when OFSwitch queues
			// it. The key is the buffer id, which MessageGenerator10 increments before building
			// each packet-in.
			AppContext.timeRecorder.addRequest(pktin.getBufferId().getInt(), System.nanoTime());
		}
		logger.debug("send {}",msg.getType().toString());
		
		msg.writeTo(out);
		
	}

}
