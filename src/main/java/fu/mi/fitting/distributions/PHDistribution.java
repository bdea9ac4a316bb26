/*
 * Declares a fitted distribution's density, CDF, moments and readable text form.
 */
package fu.mi.fitting.distributions;

public interface PHDistribution {

  double density(double x);

  double cumulativeProbability(double x);

  double getMean();

  double getVariance();

  double getMoment(int k);

  String readable();
}
