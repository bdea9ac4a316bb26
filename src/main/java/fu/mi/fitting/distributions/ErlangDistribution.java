/*
 * Backs an Erlang distribution with a commons-math gamma distribution of shape phases and scale
 * 1/rate, which supplies density and CDF, while mean, variance and raw moments come from closed
 * forms in phases and rate.
 */
package fu.mi.fitting.distributions;

import org.apache.commons.math3.distribution.GammaDistribution;

/**
 * Erlang distribution: the sum of {@code phases} exponential phases, each with the same rate.
 */
public class ErlangDistribution implements PHDistribution {

  private final int phases;
  private final double rate;
  private final GammaDistribution gamma;

  public ErlangDistribution(int phases, double rate) {
    this.phases = phases;
    this.rate = rate;
    this.gamma = new GammaDistribution(phases, 1 / rate);
  }

  public int getPhases() {
    return phases;
  }

  public double getRate() {
    return rate;
  }

  @Override
  public double density(double x) {
    return gamma.density(x);
  }

  @Override
  public double cumulativeProbability(double x) {
    return gamma.cumulativeProbability(x);
  }

  @Override
  public double getMean() {
    return phases / rate;
  }

  @Override
  public double getVariance() {
    return phases / (rate * rate);
  }

  /**
   * E[X^k] = phases (phases + 1) ... (phases + k - 1) / rate^k.
   */
  @Override
  public double getMoment(int k) {
    double moment = 1;
    for (int i = 0; i < k; i++) {
      // For phases 3, rate 2 and k 3 this gives 3/2 · 4/2 · 5/2 = 7.5; for k 0 the loop does not
      // run and the result is 1.
      moment *= (phases + i) / rate;
    }
    return moment;
  }

  @Override
  public String readable() {
    // Uses the same probability,phases,rate layout as a hyper-Erlang branch line, with probability
    // 1.0 and no trailing newline.
    return 1.0 + "," + phases + "," + rate;
  }

  @Override
  public String toString() {
    return "{\"phases\":" + phases + ",\"rate\":" + rate + "}";
  }
}
