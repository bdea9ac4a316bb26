/*
 * Static, mutable settings read across the application: OpenFlow version OF_10, datapath id 1,
 * latency mode, single arrival process, a 10000-sample cap, and Erlang phase bounds 1 to 2000 for
 * fitting.
 */
package fu.mi.ofcp.utils;

import org.projectfloodlight.openflow.protocol.OFVersion;
import org.projectfloodlight.openflow.types.DatapathId;

public class Configration {
    public static OFVersion version = OFVersion.OF_10;

    //拟合用的
    public static int subSamples = 98;
    public static int MAX_ERLANG_PHASE = 2000;
    public static int MIN_ERLANG_PHASE = 1;

    public static DatapathId dpid = DatapathId.of(1L);
    public static MODE mode = MODE.LATENCY;
    public static ARRIVAL_PROCESS process = ARRIVAL_PROCESS.SINGLE;
    public static int maxSampleNum = 10000;
    public static float rate = 0;
    public static long duration = 0;

}
