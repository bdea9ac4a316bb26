/*
 * Answers a features request with a features reply from the shared message generator, describing
 * the switch side of the connection to the controller.
 */
package fu.mi.ofcp.handler;

import fu.mi.ofcp.ofmsg.MessageGenerator;
import fu.mi.ofcp.ofmsg.MessageGeneratorFactory;

import io.netty.channel.ChannelHandlerContext;

import org.projectfloodlight.openflow.protocol.OFFeaturesReply;
import org.projectfloodlight.openflow.protocol.OFMessage;

public class FeatureReqHandler implements OFMsgHandler
{

	@Override
	public void processMsg(ChannelHandlerContext ctx, OFMessage ofm)
	{
		MessageGenerator msgGen = MessageGeneratorFactory.getMsgGenerator();
		// The request's xid is copied into the reply so the controller can match them.
		OFFeaturesReply reply = msgGen.getFeatureReply(ofm.getXid());
		ctx.writeAndFlush(reply);
	}

}
