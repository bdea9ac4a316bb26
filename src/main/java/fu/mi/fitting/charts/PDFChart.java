/*
 * Builds a density histogram of the configured sub-sample of recorded samples and keeps it in the
 * base class, so a fitted density can later be overlaid with addLine.
 */
package fu.mi.fitting.charts;

import fu.mi.ofcp.utils.AppContext;
import fu.mi.ofcp.utils.Configration;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.statistics.HistogramType;

/**
 * Histogram of the sub-sample that LineChart draws, scaled to area 1 so a fitted density lies on
 * its scale.
 */
public class PDFChart extends BaseChart {

  private static final int BINS = 100;

  @Override
  public JFreeChart getChart(String chartName) {
    double[] samples = AppContext.timeRecorder.getSampleCollection()
        .subSampleCollection(Configration.subSamples).asDoubleArray();
    HistogramDataset dataset = new HistogramDataset();
    // Each bar's height is its count divided by n times the bin width, so heights times widths sum
    // to 1.
    dataset.setType(HistogramType.SCALE_AREA_TO_1);
    dataset.addSeries(chartName, samples, BINS);
    chart = ChartFactory.createHistogram("", "time", "density", dataset,
        PlotOrientation.VERTICAL, true, true, false);
    return chart;
  }
}
