/*
 * Runs once per new channel and gives each channel its own handler instances.
 */
package fu.mi.ofcp.net;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;

/**
 * Pipeline of the switch's connection: bytes to message batches, messages to bytes, then the
 * handler that answers the controller.
 */
public class OFChannelInitializer extends ChannelInitializer<Channel> {

	@Override
	protected void initChannel(Channel ch) throws Exception {
		// Inbound bytes pass the decoder and then the handler; the handler's writes pass back out
		// through the encoder.
		ch.pipeline().addLast(new OFMessageDecoder(), new OFMessageEncoder(), new OFChannelHandler());
	}

}
