/*
 * Tests the fitters on seeded gamma samples and checks the distributions against closed forms.
 * Samples come from a Well19937c with seed 42, and JUnit makes a new instance per test, so each
 * test draws the same sequence. The helpers turn values into sample collections with ids in order.
 */
package fu.mi.fitting.fitters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fu.mi.fitting.distributions.ErlangDistribution;
import fu.mi.fitting.distributions.HyperErlangDistribution;
import fu.mi.fitting.distributions.PHDistribution;
import fu.mi.ofcp.samples.SampleCollection;
import fu.mi.ofcp.samples.SampleItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.distribution.GammaDistribution;
import org.apache.commons.math3.random.Well19937c;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FittersTest {

  private final Well19937c random = new Well19937c(42);

  @Test
  void erlangFitterRecoversPhasesAndRate() {
    ErlangDistribution fit =
        (ErlangDistribution) FitterFactory.getFitterByName("Erlang", erlang(4, 0.5, 20000)).fit();
    assertEquals(4, fit.getPhases());
    assertEquals(0.5, fit.getRate(), 0.02);
  }

  @Test
  void exponentialFitterTakesOnePhaseAtTheInverseMean() {
    SampleCollection sc = erlang(1, 2, 20000);
    ErlangDistribution fit = (ErlangDistribution) FitterFactory.getFitterByName("Exponential", sc)
        .fit();
    assertEquals(1, fit.getPhases());
    // The rate is compared with the inverse of the sample mean to 1e-12, not with 2.
    assertEquals(1 / sc.getMean(), fit.getRate(), 1e-12);
  }

  @Test
  void hyperErlangFitterMatchesAMixOfTwoErlangs() {
    // The branch means, 2 and 100, lie far apart, so clustering can separate the 3000 and 7000
    // values.
    List<Double> values = new ArrayList<>(erlang(2, 1, 3000).asDoubleList());
    values.addAll(erlang(50, 0.5, 7000).asDoubleList());
    SampleCollection sc = collection(values);
    PHDistribution mix = new HyperErlangDistribution(new double[] {0.3, 0.7},
        new ErlangDistribution[] {new ErlangDistribution(2, 1), new ErlangDistribution(50, 0.5)});

    PHDistribution fit = FitterFactory.getFitterByName("Hyper-Erlang", sc).fit();
    // The means match exactly when each branch keeps its cluster's mean, since the weighted
    // cluster means sum to the overall mean.
    assertEquals(sc.getMean(), fit.getMean(), 1e-9 * sc.getMean());
    // Points 1 to 5 test the lower branch, and 80 to 120 test the upper one around its mean of
    // 100.
    for (double x : new double[] {1, 2, 5, 80, 100, 120}) {
      assertEquals(mix.cumulativeProbability(x), fit.cumulativeProbability(x), 0.02, "cdf at " + x);
    }
  }

  @Test
  void momentsAndCdfFollowTheClosedForms() {
    ErlangDistribution erlang = new ErlangDistribution(3, 2);
    assertEquals(1.5, erlang.getMean(), 1e-12);
    assertEquals(0.75, erlang.getVariance(), 1e-12);
    // 3 · 4 · 5 / 2³ = 7.5.
    assertEquals(7.5, erlang.getMoment(3), 1e-12);
    double x = 1.2;
    double lx = 2 * x;
    assertEquals(1 - Math.exp(-lx) * (1 + lx + lx * lx / 2), erlang.cumulativeProbability(x),
        1e-12);
    // Erlang density λ^k x^(k−1) e^(−λx) / (k−1)! with λ = 2 and k = 3 gives 8x²e^(−2x)/2.
    assertEquals(8 * x * x * Math.exp(-lx) / 2, erlang.density(x), 1e-12);

    PHDistribution mix = new HyperErlangDistribution(new double[] {0.25, 0.75},
        new ErlangDistribution[] {new ErlangDistribution(2, 1.5), erlang});
    assertEquals(0.25 * 2 / 1.5 + 0.75 * 1.5, mix.getMean(), 1e-12);
    // E[X²] of Erlang(2, 1.5) is 2·3/1.5², and that of Erlang(3, 2) is 3·4/2² = 3.
    double second = 0.25 * 6 / 2.25 + 0.75 * 3;
    assertEquals(second - mix.getMean() * mix.getMean(), mix.getVariance(), 1e-12);
    // Double rates print as 2.0 even when set from the int 2.
    assertEquals("{\"branches\":[{\"probability\":0.25,\"phases\":2,\"rate\":1.5},"
        + "{\"probability\":0.75,\"phases\":3,\"rate\":2.0}]}", mix.toString());
    assertEquals("0.25,2,1.5\n0.75,3,2.0\n", mix.readable());
  }

  @Test
  void samplesAreSavedOnePerLine(@TempDir File dir) throws Exception {
    File file = new File(dir, "samples.txt");
    collection(List.of(3.0, 1.5, 2.0)).saveToFile(file);
    assertEquals(List.of("3.0", "1.5", "2.0"), Files.readAllLines(file.toPath()));
  }

  private SampleCollection erlang(int phases, double rate, int count) {
    // A gamma with shape phases and scale 1/rate is Erlang(phases, rate).
    GammaDistribution gamma = new GammaDistribution(random, phases, 1 / rate);
    List<Double> values = new ArrayList<>();
    for (int i = 0; i < count; i++) {
      values.add(gamma.sample());
    }
    return collection(values);
  }

  private static SampleCollection collection(List<Double> values) {
    List<SampleItem> items = new ArrayList<>();
    for (double v : values) {
      items.add(new SampleItem(items.size(), v));
    }
    return new SampleCollection(items);
  }
}
