/*
 * Maps each OpenFlow message type to the handler that answers it; callers look up a handler by the
 * type of an incoming message and call processMsg on it.
 */
package fu.mi.ofcp.handler;

import com.google.common.collect.ImmutableMap;

import org.projectfloodlight.openflow.protocol.OFType;

public class HandlerFactory
{
	/**
	 * Handlers are created once when the class loads and are shared by every lookup, so they keep
	 * no per-message state; the builder rejects duplicate keys.
	 */
	public static ImmutableMap<OFType, OFMsgHandler> MSG_TO_HANDLER = 
			new ImmutableMap.Builder<OFType, OFMsgHandler>()
			.put(OFType.ECHO_REQUEST, new EchoReqHandler())
			.put(OFType.HELLO, new HelloHandler())
			.put(OFType.FEATURES_REQUEST, new FeatureReqHandler())
			.put(OFType.BARRIER_REQUEST, new BarrierReqHandler())
			.put(OFType.GET_CONFIG_REQUEST, new ConfReqHandler())
			.put(OFType.STATS_REQUEST, new StatReqHandler())
			.put(OFType.EXPERIMENTER, new ExperimentHandler())
			.put(OFType.FLOW_MOD, new FlowModHandler())
			.put(OFType.SET_CONFIG, new NoneActionHandler())
			.put(OFType.ROLE_REQUEST, new RoleRequestHandler())
			.put(OFType.PACKET_OUT, new PacketOutHandler())
			.build();
	
	public static OFMsgHandler get(OFType ofType)
	{
		if(MSG_TO_HANDLER.containsKey(ofType))
		{
			return MSG_TO_HANDLER.get(ofType);
		}
		else
		{
			// Unmapped types, e.g. PORT_MOD, get a new do-nothing handler, so they are ignored.
			return new DefaultHandler();
		}
	}
}
