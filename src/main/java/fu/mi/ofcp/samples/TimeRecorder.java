/*
 * Records timestamps keyed by buffer id in three concurrent maps and turns matched
 * request/response pairs into latency samples. A counter tracks how many samples have been
 * recorded: it grows on the first response for an id and on every throughput entry. clear() resets
 * all maps and the counter together.
 */
package fu.mi.ofcp.samples;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeRecorder {
    private static final Logger logger = LoggerFactory.getLogger(TimeRecorder.class);

    private static final TimeRecorder INSTANCE = new TimeRecorder();

    private Map<Integer, Long> request = Maps.newConcurrentMap();
    private Map<Integer, Long> response = Maps.newConcurrentMap();
    private Map<Integer, Long> throughput = Maps.newConcurrentMap();
    private int sampleCount = 0;

    private TimeRecorder() {}

    /**
     * Counts every call, even when bufferId is already present and its time is overwritten.
     */
    public void addThroughputTime(int bufferId, long time) {
        sampleCount ++;
        throughput.put(bufferId, time);
    }

    public List<Long> getThroughputTimes() {
        List<Long> res = Lists.newArrayList();
        Set<Integer> keys = throughput.keySet();
        for (int key: keys) {
            res.add(throughput.get(key));
        }
        return res;
    }

    public static TimeRecorder getInstance() {
        return INSTANCE;
    }

    public int getSampleNumber() {
        return sampleCount;
    }

    /**
     * A repeated bufid only replaces the stored time, so each id is counted once.
     */
    public void addResponse(int bufid, long time) {
        if (response.containsKey(bufid)) {
            response.put(bufid, time);
            return;
        }
        response.put(bufid, time);
        sampleCount ++;
    }

    public void addRequest(int bufid, long time) {
        request.put(bufid, time);
    }

    public void clear() {
        sampleCount = 0;
        request.clear();
        response.clear();
        throughput.clear();
    }

    /**
     * Only ids present in both maps yield a sample, so a request at 100 and a response at 150 give
     * 50.0. Sample ids start at 1 and follow the request map's key-iteration order.
     */
    public SampleCollection getSampleCollection() {
        int sid = 1;
        Set<Integer> keys = request.keySet();
        List<SampleItem> res = Lists.newArrayList();
        for (int key: keys) {
            if (response.containsKey(key)) {
                double value = response.get(key) - request.get(key);
                res.add(new SampleItem(sid++, value));
            }
        }

        return new SampleCollection(res);
    }

    public boolean isRecorded(int bufid) {
        return response.containsKey(bufid);
    }
}
