/*
 * Maps a fitter name to a fitter over the given samples; any unknown name gets the hyper-Erlang
 * fitter.
 */
package fu.mi.fitting.fitters;

import fu.mi.ofcp.samples.SampleCollection;

public class FitterFactory {

  public static Fitter getFitterByName(String fitterName, SampleCollection sc) {
    switch  (fitterName){
      case "Exponential": return new ExponentialFitter(sc);
      case "Erlang": return new MomErlangFitter(sc);
      case "Hyper-Erlang": return new HyperErlangFitter(sc);
      default: return new HyperErlangFitter(sc);
    }
  }
}
