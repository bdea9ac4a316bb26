/*
 * Answers every experimenter message with a bad-request error, so experimenter extensions are
 * rejected rather than silently dropped.
 */
package fu.mi.ofcp.handler;

import fu.mi.ofcp.ofmsg.MessageGenerator;
import fu.mi.ofcp.ofmsg.MessageGeneratorFactory;

import io.netty.channel.ChannelHandlerContext;

import org.projectfloodlight.openflow.protocol.OFMessage;
import org.projectfloodlight.openflow.protocol.errormsg.OFBadRequestErrorMsg;

public class ExperimentHandler implements OFMsgHandler
{
	@Override
	public void processMsg(ChannelHandlerContext ctx, OFMessage ofm)
	{
		MessageGenerator msgGen = MessageGeneratorFactory.getMsgGenerator();
		// The error carries the request's xid so the controller can tell which message failed.
		OFBadRequestErrorMsg reply = msgGen.getErrorReply(ofm.getXid());
		ctx.writeAndFlush(reply);
	}

}
