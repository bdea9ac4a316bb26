/*
 * Sorts the configured sub-sample of recorded samples and plots each value against its cumulative
 * fraction, keeping the chart in the base class for addLine.
 */
package fu.mi.fitting.charts;

import fu.mi.ofcp.utils.AppContext;
import fu.mi.ofcp.utils.Configration;

import java.util.Arrays;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Empirical CDF of the sub-sample that LineChart draws: sorted values against their cumulative
 * fraction.
 */
public class CDFChart extends BaseChart {

  @Override
  public JFreeChart getChart(String chartName) {
    double[] samples = AppContext.timeRecorder.getSampleCollection()
        .subSampleCollection(Configration.subSamples).asDoubleArray();
    Arrays.sort(samples);
    XYSeries cdfSeries = new XYSeries("samples");
    for (int i = 0; i < samples.length; i++) {
      // With n sorted values the i-th gets (i+1)/n, so for 98 values the first point sits at 1/98
      // and the last at exactly 1.
      cdfSeries.add(samples[i], (double) (i + 1) / samples.length);
    }
    chart = ChartFactory.createXYLineChart("", "time", "cdf", new XYSeriesCollection(cdfSeries));
    return chart;
  }
}
