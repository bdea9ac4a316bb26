/*
 * Common contract: fit returns a phase-type distribution estimated by the implementing class.
 */
package fu.mi.fitting.fitters;

import fu.mi.fitting.distributions.PHDistribution;

public interface Fitter {

  PHDistribution fit();
}
