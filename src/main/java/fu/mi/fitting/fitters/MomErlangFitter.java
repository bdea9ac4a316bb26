/*
 * Fits one Erlang to a sample collection by matching its first two moments; for mean 8 and
 * variance 16, round(64/16) = 4 phases and rate 4/8 = 0.5.
 */
package fu.mi.fitting.fitters;

import fu.mi.fitting.distributions.ErlangDistribution;
import fu.mi.ofcp.samples.SampleCollection;
import fu.mi.ofcp.utils.Configration;

import org.apache.commons.math3.stat.StatUtils;

/**
 * Method of moments: phases = round(mean^2 / variance) within the configured bounds, rate =
 * phases / mean, so the fitted mean is the sample mean.
 */
public class MomErlangFitter implements Fitter {

  private final SampleCollection sc;

  public MomErlangFitter(SampleCollection sc) {
    this.sc = sc;
  }

  @Override
  public ErlangDistribution fit() {
    double[] values = sc.asDoubleArray();
    double mean = StatUtils.mean(values);
    // StatUtils.variance is the bias-corrected one; a variance of 0 makes the ratio infinite,
    // which Math.round turns into Long.MAX_VALUE before the clamp.
    long phases = Math.round(mean * mean / StatUtils.variance(values));
    phases = Math.max(Configration.MIN_ERLANG_PHASE,
        Math.min(Configration.MAX_ERLANG_PHASE, phases));
    return new ErlangDistribution((int) phases, phases / mean);
  }
}
