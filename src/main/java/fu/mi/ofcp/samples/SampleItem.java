/*
 * Value holder pairing an integer id with one recorded response time; both are fixed at
 * construction.
 */
package fu.mi.ofcp.samples;

/**
 * One recorded response time, in nanoseconds.
 */
public class SampleItem {
    private final int id;
    private final double value;

    public SampleItem(int id, double value) {
        this.id = id;
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
