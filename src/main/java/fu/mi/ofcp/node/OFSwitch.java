/*
 * Emulates a single OpenFlow switch that connects to a controller and loads it with packet-in
 * messages. benchmark connects, waits a second, and then takes one of two modes. Throughput mode
 * floods a fixed number of packet-ins and reports a rate from the recorded times. Latency mode
 * sends them once or with Poisson spacing while a helper thread redraws the chart. Configration
 * supplies the mode, rate, limits and datapath id. AppContext.timeRecorder is the shared store of
 * send times and samples, read here to decide when to stop. The send loops end by shutting down
 * the event loop group and setting the main status to done.
 */
package fu.mi.ofcp.node;

import fu.mi.ofcp.controllers.Controllers;
import fu.mi.ofcp.net.OFChannelInitializer;
import fu.mi.ofcp.ofmsg.MessageGenerator;
import fu.mi.ofcp.ofmsg.MessageGeneratorFactory;
import fu.mi.ofcp.utils.ARRIVAL_PROCESS;
import fu.mi.ofcp.utils.AppContext;
import fu.mi.ofcp.utils.Configration;
import fu.mi.ofcp.utils.MODE;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.Collections;
import java.util.List;

import org.apache.commons.math3.distribution.ExponentialDistribution;
import org.projectfloodlight.openflow.types.DatapathId;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OFSwitch {

	private static final Logger logger = LoggerFactory.getLogger(OFSwitch.class);
	/**
	 * Built at class load from Configration.dpid, so the datapath id must be set before this class
	 * is first used.
	 */
	private static final OFSwitch INSTANCE = new OFSwitch(Configration.dpid);
	private OFController controller;
	private EventLoopGroup workerGroup;
	private DatapathId dpid;
	protected Channel channel;
	/**
	 * Volatile because benchmark clears it on its own thread while the drawing thread polls it.
	 */
	private volatile boolean running = false;
	
	private OFSwitch(DatapathId dpid){
		this.dpid = dpid;
	}
	
	public static OFSwitch getInstance(){
		return INSTANCE;
	}
	
	/**
	 * Blocks until the connection completes. If it fails or is interrupted, channel stays null, and
	 * benchmark checks for that after its one-second wait.
	 */
	private void connect(OFController controller){
		this.controller = controller;
		workerGroup = new NioEventLoopGroup();
		Bootstrap b = new Bootstrap();
		b.group(workerGroup);
		b.channel(NioSocketChannel.class);
		b.option(ChannelOption.SO_KEEPALIVE, true);
		b.handler(new OFChannelInitializer());
		channel = null;
		try{
			ChannelFuture future = b.connect(controller.getIp(),controller.getPort()).sync();
			channel = future.channel();
		}catch(Exception e){
			logger.error("error on establishing connection");
		}
	}
	
	/**
	 * Builds a fresh packet-in with a 52-byte random payload on every call. The channel must be
	 * non-null, which benchmark checks before any sending method runs.
	 */
	private void sendPktIn(){
		MessageGenerator msgGen = MessageGeneratorFactory.getMsgGenerator();
		channel.writeAndFlush(msgGen.getPacketIn(52));
	}
	
	public void benchmark(OFController controller){
		Controllers.getInstance().mainController.setStatus("running");	
		// The configured duration is multiplied by 1000 into the milliseconds that shouldEnd
		// compares, so 30 becomes 30000.
		Configration.duration = Controllers.getInstance().parameterController.getDuration()*1000L;
		connect(controller);
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if(channel == null){
			logger.error("connection error");
			shutDown();
			return;
		}
		
		if(Configration.mode == MODE.THROUGHPUT){
			logger.info("run evaluation at throughput mode");
			throughputMode();
			List<Long> times = AppContext.timeRecorder.getThroughputTimes();
			long max = Collections.max(times);
			long min = Collections.min(times);
			// Takes the spread between the earliest and latest recorded times and divides it by
			// 1000000, turning nanosecond times into milliseconds. For example, 10000 responses
			// over 2500000000 ns gives t = 2500 and 4 msg/ms.
			long t = (max - min)/1000000;
			logger.info("{} responses in {}ms", times.size(),t);
			logger.info("{}msg/ms",(float)times.size()/t);
		}else{
			// Set before the drawing thread starts, so its loop sees true on its first check.
			running = true;
			new Thread(this::drawChartPeriodly).start();
			logger.info("run evaluation at latency mode");
			if(Configration.process == ARRIVAL_PROCESS.POISSON){
				logger.info("arrival process is poisson process");
				poissonArrival();
				running = false;
				try {
					// 1501 ms outlasts the drawing thread's 1500 ms sleep, so the pass that thread
					// has in progress ends before the final draw and the mean below.
					Thread.sleep(1501);
				} catch (InterruptedException e) {
					logger.error("error in sleep while waiting the drawing thread");
				}
				Controllers.getInstance().chartsController.drawChart();
				logger.info("the mean response time is {}",AppContext.timeRecorder.getSampleCollection().getMean());
			}else if(Configration.process == ARRIVAL_PROCESS.SINGLE){
				logger.info("arrival process is single arrival process");
				singleArrival();
				running = false;
				try {
					Thread.sleep(1501);
				} catch (InterruptedException e) {
					logger.error("error in sleep while waiting the drawing thread");
				}
				Controllers.getInstance().chartsController.drawChart();
				logger.info("the mean response time is {}",AppContext.timeRecorder.getSampleCollection().getMean());
			}else {
				logger.error("did not get a valid configuration");
			}
		}
	}
	
	/**
	 * Ends a run once more than Configration.duration ms have passed since start, or once the
	 * recorder holds at least maxSampleNum samples. The time test is checked first.
	 */
	private boolean shouldEnd(long start){
		long duration = Configration.duration;
		
		boolean timeEnd = (System.currentTimeMillis() - start > duration);
		if(timeEnd){
			logger.info("reach the duration");
			return true;
		}
		
		boolean enoughSample = AppContext.timeRecorder.getSampleNumber() >= Configration.maxSampleNum;
		if(enoughSample){
			logger.info("reach the sample number");
			return true;
		}
		return false;
	}
	
	/**
	 * Redraws the chart every 1500 ms while running is true. A pass already sleeping when running
	 * clears still draws once more before the loop exits.
	 */
	private void drawChartPeriodly(){
		while(running){
			try {
				Thread.sleep(1500);
				Controllers.getInstance().chartsController.drawChart();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} 
	}

	/**
	 * Stops all I/O for this switch by shutting down the event loop group. A later benchmark call
	 * builds a new group in connect.
	 */
	private void shutDown(){
		workerGroup.shutdownGracefully();
	}
	
	private void throughputMode(){
		// Sends all packet-ins back to back, then waits in rounds as long as the send loop took
		// until samples reach 95% of the target, e.g. 950 of 1000.
		int maxNum = Configration.maxSampleNum;
		long start = System.currentTimeMillis();
		for(int i=0;i<maxNum;i++){
			sendPktIn();
		}
		long end = System.currentTimeMillis();
		logger.info("{} packet-in messages are send in {}ms", maxNum,end-start);
		long waitingTime = end - start;
		while(AppContext.timeRecorder.getSampleNumber() < maxNum*0.95){
			try {
				Thread.sleep(waitingTime);
			} catch (InterruptedException e) {
				logger.error("error in sleep when waiting for throughput response");
			}
		}
		shutDown();
		Controllers.getInstance().mainController.setStatus("done");
	}

	private void poissonArrival(){
		float rate = Configration.rate;
		// The gaps between sends are exponential with a mean of one over the rate per second, and
		// each is split for Thread.sleep(millis, nanos). A rate of 3000 gives a mean of 333333 ns.
		long interval = (long)(1E09/rate);
		ExponentialDistribution gaps = new ExponentialDistribution(interval);
		
		long start = System.currentTimeMillis();
		
		// The end is checked before each gap, so the last packet-in can go out up to one gap after
		// the duration has passed.
		while(!shouldEnd(start)){
			try {
				// Each send follows a sleep, so the first packet-in goes out one gap after start.
				long gap = (long)gaps.sample();
				Thread.sleep(gap/1000000, (int)(gap%1000000));
				sendPktIn();
			} catch (InterruptedException e) {
				logger.info("error in sleep");
			}
		}
		shutDown();
		Controllers.getInstance().mainController.setStatus("done");
	}
	
	/**
	 * Sends one packet-in and then only polls every 100 ms until shouldEnd holds. This method
	 * sends nothing more.
	 */
	private void singleArrival(){
		sendPktIn();
		long start = System.currentTimeMillis();
		while(!shouldEnd(start)){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				logger.debug("error in sleep");
			}
		}
		
		shutDown();
		Controllers.getInstance().mainController.setStatus("done");
	}
}
