/*
 * Answers a stats request by writing back a stats reply that the shared message generator builds
 * from the request.
 */
package fu.mi.ofcp.handler;

import fu.mi.ofcp.ofmsg.MessageGenerator;
import fu.mi.ofcp.ofmsg.MessageGeneratorFactory;

import io.netty.channel.ChannelHandlerContext;

import org.projectfloodlight.openflow.protocol.OFMessage;
import org.projectfloodlight.openflow.protocol.OFStatsReply;
import org.projectfloodlight.openflow.protocol.OFStatsRequest;

public class StatReqHandler implements OFMsgHandler
{

	@Override
	public void processMsg(ChannelHandlerContext ctx, OFMessage ofm)
	{
		// The cast relies on the factory mapping only STATS_REQUEST here; the whole request goes
		// to the generator, since the kind of statistics asked for can vary between requests.
		OFStatsRequest sreq = (OFStatsRequest)ofm;
		MessageGenerator msgGen = MessageGeneratorFactory.getMsgGenerator();
		OFStatsReply reply = msgGen.getStatsReply(sreq);
		ctx.writeAndFlush(reply);
	}

}
