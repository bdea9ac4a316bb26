/*
 * Wraps a sample collection and, when fit is called, returns an Erlang with a single phase; a
 * sample mean of 2 gives rate 0.5.
 */
package fu.mi.fitting.fitters;

import fu.mi.fitting.distributions.ErlangDistribution;
import fu.mi.fitting.distributions.PHDistribution;
import fu.mi.ofcp.samples.SampleCollection;

/**
 * One phase whose rate is the inverse of the sample mean.
 */
public class ExponentialFitter implements Fitter {

  private final SampleCollection sc;

  public ExponentialFitter(SampleCollection sc) {
    this.sc = sc;
  }

  @Override
  public PHDistribution fit() {
    return new ErlangDistribution(1, 1 / sc.getMean());
  }
}
