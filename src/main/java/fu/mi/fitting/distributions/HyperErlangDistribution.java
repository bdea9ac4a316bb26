/*
 * Combines Erlang branches into a mixture: density, CDF and raw moments are all
 * probability-weighted sums of the branch values, built by the one helper weighted, and the
 * variance follows from the first two moments. Both arrays are held as passed and matched by
 * index.
 */
package fu.mi.fitting.distributions;

import java.util.function.ToDoubleFunction;

/**
 * Mixture of Erlang branches: branch i is taken with probability probabilities[i].
 */
public class HyperErlangDistribution implements PHDistribution {

  /**
   * Indexed like branches; weighted reads probabilities[i] for every branch i, so it needs at
   * least as many entries as there are branches.
   */
  private final double[] probabilities;
  private final ErlangDistribution[] branches;

  public HyperErlangDistribution(double[] probabilities, ErlangDistribution[] branches) {
    this.probabilities = probabilities;
    this.branches = branches;
  }

  @Override
  public double density(double x) {
    return weighted(branch -> branch.density(x));
  }

  @Override
  public double cumulativeProbability(double x) {
    return weighted(branch -> branch.cumulativeProbability(x));
  }

  @Override
  public double getMean() {
    return getMoment(1);
  }

  @Override
  public double getVariance() {
    double mean = getMean();
    // Var = E[X²] − E[X]²; for weights 0.25 and 0.75 over Erlang(2, 1.5) and Erlang(3, 2) the mean
    // is 0.25·2/1.5 + 0.75·1.5 ≈ 1.458.
    return getMoment(2) - mean * mean;
  }

  @Override
  public double getMoment(int k) {
    return weighted(branch -> branch.getMoment(k));
  }

  private double weighted(ToDoubleFunction<ErlangDistribution> branchValue) {
    double res = 0;
    for (int i = 0; i < branches.length; i++) {
      res += probabilities[i] * branchValue.applyAsDouble(branches[i]);
    }
    return res;
  }

  /**
   * One line a branch: probability,phases,rate.
   */
  @Override
  public String readable() {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < branches.length; i++) {
      sb.append(probabilities[i]).append(',').append(branches[i].getPhases()).append(',')
          .append(branches[i].getRate()).append('\n');
    }
    return sb.toString();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("{\"branches\":[");
    for (int i = 0; i < branches.length; i++) {
      // Commas go only between branch objects, so the list stays valid JSON.
      sb.append(i == 0 ? "" : ",").append("{\"probability\":").append(probabilities[i])
          .append(",\"phases\":").append(branches[i].getPhases())
          .append(",\"rate\":").append(branches[i].getRate()).append('}');
    }
    return sb.append("]}").toString();
  }
}
