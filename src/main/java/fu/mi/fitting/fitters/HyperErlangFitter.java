/*
 * Fits a hyper-Erlang distribution. The values become one-dimensional points, and k-means++ splits
 * them into BRANCHES clusters. Each cluster is turned back into a sample collection and fitted by
 * MomErlangFitter. Every point lies in exactly one cluster, so the branch weights sum to 1.
 */
package fu.mi.fitting.fitters;

import com.google.common.collect.Lists;

import fu.mi.fitting.distributions.ErlangDistribution;
import fu.mi.fitting.distributions.HyperErlangDistribution;
import fu.mi.fitting.distributions.PHDistribution;
import fu.mi.ofcp.samples.SampleCollection;
import fu.mi.ofcp.samples.SampleItem;

import java.util.List;

import org.apache.commons.math3.ml.clustering.CentroidCluster;
import org.apache.commons.math3.ml.clustering.DoublePoint;
import org.apache.commons.math3.ml.clustering.KMeansPlusPlusClusterer;

/**
 * Splits the values into clusters with k-means++; each cluster becomes one Erlang branch, fitted
 * by the method of moments, taken with probability cluster size / sample count.
 */
public class HyperErlangFitter implements Fitter {

  private static final int BRANCHES = 2;

  private final SampleCollection sc;

  public HyperErlangFitter(SampleCollection sc) {
    this.sc = sc;
  }

  @Override
  public PHDistribution fit() {
    List<DoublePoint> points = Lists.newArrayList();
    for (double value : sc.asDoubleArray()) {
      points.add(new DoublePoint(new double[] {value}));
    }
    // The clusterer seeds itself randomly by default, so the split can change from run to run; it
    // throws when there are fewer points than clusters.
    List<CentroidCluster<DoublePoint>> clusters =
        new KMeansPlusPlusClusterer<DoublePoint>(BRANCHES).cluster(points);
    double[] probabilities = new double[clusters.size()];
    ErlangDistribution[] branches = new ErlangDistribution[clusters.size()];
    for (int i = 0; i < clusters.size(); i++) {
      List<SampleItem> items = Lists.newArrayList();
      for (DoublePoint point : clusters.get(i).getPoints()) {
        items.add(new SampleItem(i, point.getPoint()[0]));
      }
      // For example, 3000 and 7000 well-separated values give weights of about 0.3 and 0.7.
      probabilities[i] = (double) items.size() / points.size();
      branches[i] = new MomErlangFitter(new SampleCollection(items)).fit();
    }
    return new HyperErlangDistribution(probabilities, branches);
  }
}
