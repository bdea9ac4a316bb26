/*
 * Wraps a list of sample items, held as passed, and derives double arrays, the mean,
 * percentile-based sub-samples and a text file from it. Every statistic first copies the values
 * out with asDoubleArray.
 */
package fu.mi.ofcp.samples;

import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.google.common.primitives.Doubles;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.math3.stat.StatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The response times of one run, in the order they were collected.
 */
public class SampleCollection {
    private static final Logger logger = LoggerFactory.getLogger(SampleCollection.class);

    private final List<SampleItem> items;

    public SampleCollection(List<SampleItem> items) {
        this.items = items;
    }

    /**
     * Keeps, in their order, the items whose value is at most the p-th percentile of all values.
     */
    public SampleCollection subSampleCollection(int p) {
        List<SampleItem> res = Lists.newArrayList();
        // Commons-math percentile needs p in (0, 100]; for values 1..100 and p 98 the limit is
        // 98.98, which keeps 98 items. An empty list gives NaN, which no value passes.
        double limit = StatUtils.percentile(asDoubleArray(), p);
        for (SampleItem item : items) {
            // Values equal to the limit are kept, so ties can keep more than p percent.
            if (item.getValue() <= limit) {
                res.add(item);
            }
        }
        return new SampleCollection(res);
    }

    public List<Double> asDoubleList() {
        return Doubles.asList(asDoubleArray());
    }

    public double[] asDoubleArray() {
        double[] res = new double[items.size()];
        for (int i = 0; i < res.length; i++) {
            res[i] = items.get(i).getValue();
        }
        return res;
    }

    public double getMean() {
        return StatUtils.mean(asDoubleArray());
    }

    /**
     * Writes one value per line.
     */
    public void saveToFile(File file) {
        StringBuilder sb = new StringBuilder();
        for (SampleItem item : items) {
            sb.append(item.getValue()).append('\n');
        }
        try {
            Files.write(sb, file, Charsets.UTF_8);
        } catch (IOException e) {
            // An IOException is only logged, and the method returns normally.
            logger.error("error on writing samples to {}", file);
        }
    }
}
