/*
 * Handles packet-out messages from the controller in the same way as flow-mods, timestamping each
 * one by its buffer id in AppContext.timeRecorder. Throughput mode stores only a throughput
 * timestamp. Otherwise the single arrival process stores a response time and immediately answers
 * with one new PacketIn, while the Poisson process only stores the time.
 */
package fu.mi.ofcp.handler;

import fu.mi.ofcp.ofmsg.MessageGenerator;
import fu.mi.ofcp.ofmsg.MessageGeneratorFactory;
import fu.mi.ofcp.utils.ARRIVAL_PROCESS;
import fu.mi.ofcp.utils.AppContext;
import fu.mi.ofcp.utils.Configration;
import fu.mi.ofcp.utils.MODE;

import io.netty.channel.ChannelHandlerContext;

import org.projectfloodlight.openflow.protocol.OFMessage;
import org.projectfloodlight.openflow.protocol.OFPacketIn;
import org.projectfloodlight.openflow.protocol.OFPacketOut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketOutHandler implements OFMsgHandler
{
	
	private static final Logger logger = LoggerFactory.getLogger(PacketOutHandler.class);

	@Override
	public void processMsg(ChannelHandlerContext ctx, OFMessage ofm)
	{
		logger.debug("received flow modify");
		// Mode is tested before the arrival process, so throughput runs never send a PacketIn from
		// here.
		if(Configration.mode == MODE.THROUGHPUT)
		{
			OFPacketOut pktout = (OFPacketOut)ofm;
			int bufid = pktout.getBufferId().getInt();
			AppContext.timeRecorder.addThroughputTime(bufid, System.nanoTime());
			return;
		}
		if(Configration.process == ARRIVAL_PROCESS.SINGLE)
		{
			// Recording precedes the reply so the timestamp marks arrival and does not include the
			// time spent writing the PacketIn.
			recordTime(ofm);
			reply(ctx);
			return;
		}
		if(Configration.process == ARRIVAL_PROCESS.POISSON)
		{
			// No reply is sent under Poisson, and any other arrival process value leaves the
			// message unrecorded.
			recordTime(ofm);
		}
	}

	/**
	 * Record time for OF response
	 * @param ofm 
	 */
	private void recordTime(OFMessage ofm)
	{
		OFPacketOut pktout = (OFPacketOut)ofm;
		int bufid = pktout.getBufferId().getInt();
		if(AppContext.timeRecorder.isRecorded(bufid))
		{
			AppContext.timeRecorder.addResponse(bufid, System.nanoTime());
		}
		else
		{
			AppContext.timeRecorder.addResponse(bufid, System.nanoTime());
		}		
	}
	
	/**
	 * Reply to the controller using a text-book PacketIn, instead of a real PacketIn.
	 * @param ctx
	 */
	private void reply(ChannelHandlerContext ctx)
	{
		MessageGenerator msgGen = MessageGeneratorFactory.getMsgGenerator();
		OFPacketIn reply = msgGen.getPacketIn(52);
		ctx.writeAndFlush(reply);
	}
}
