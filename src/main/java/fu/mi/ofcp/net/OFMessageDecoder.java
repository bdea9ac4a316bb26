/*
 * Netty decoder that turns the byte stream from a switch into lists of OpenFlow messages, using
 * the generic reader from OFFactories rather than one bound to a single protocol version.
 */
package fu.mi.ofcp.net;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.ArrayList;
import java.util.List;

import org.projectfloodlight.openflow.protocol.OFFactories;
import org.projectfloodlight.openflow.protocol.OFMessage;
import org.projectfloodlight.openflow.protocol.OFMessageReader;

/**
 * Reads every complete OpenFlow message in the received bytes and hands them on as one list; an
 * incomplete message stays in the buffer until the rest of it arrives.
 */
public class OFMessageDecoder 
extends ByteToMessageDecoder{

	private final OFMessageReader<OFMessage> reader = OFFactories.getGenericReader();

	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out)
			throws Exception {
		List<OFMessage> messages = new ArrayList<>();
		OFMessage m;
		// readFrom returns null once the remaining bytes do not hold a whole message, which ends
		// the loop.
		while((m = reader.readFrom(in)) != null){
			messages.add(m);
		}
		// Adding nothing when no full message arrived means the handler never receives an empty
		// list.
		if(!messages.isEmpty()){
			out.add(messages);
		}
	}

}
