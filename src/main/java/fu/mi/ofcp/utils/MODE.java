package fu.mi.ofcp.utils;

/**
 * 描述控制器的模式 用以收集数据
 */
public enum MODE {
    /**
     * LATENCY is the default held in Configration.mode.
     */
    LATENCY,
    THROUGHPUT
}
