/*
 * Plots the recorded samples in arrival order as an XY line, with the sample index on the x axis
 * and the sample value on the y axis, taken from the same subsample that fitting uses.
 */
package fu.mi.fitting.charts;

import fu.mi.ofcp.samples.SampleCollection;
import fu.mi.ofcp.utils.AppContext;
import fu.mi.ofcp.utils.Configration;

import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class LineChart extends BaseChart {

  @Override
  public JFreeChart getChart(String chartName) {
    SampleCollection sc = AppContext.timeRecorder.getSampleCollection()
        .subSampleCollection(Configration.subSamples);
    List<Double> sampleList = sc.asDoubleList();
    XYSeriesCollection dataset = new XYSeriesCollection();
    XYSeries timeSeries = new XYSeries("time");
    // Each sample's list position becomes its x value, so samples 2.0 and 3.5 give the points (0,
    // 2.0) and (1, 3.5); an empty list gives an empty series.
    for (int i = 0; i < sampleList.size(); i++) {
      timeSeries.add(i, sampleList.get(i));
    }
    dataset.addSeries(timeSeries);
    chart = ChartFactory.createXYLineChart(
        "",
        "samples",
        "time",
        dataset);
    chart.getXYPlot();
    return chart;
  }

}
