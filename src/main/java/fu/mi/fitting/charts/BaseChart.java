/*
 * Holds the JFreeChart that a subclass's getChart builds and stores, so addLine can overlay
 * further datasets, such as a fitted curve, on the chart built last.
 */
package fu.mi.fitting.charts;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;

/**
 * A chart of the recorded samples; getChart builds a new one, addLine draws over the latest.
 */
public abstract class BaseChart {

  protected JFreeChart chart;

  public abstract JFreeChart getChart(String chartName);

  /**
   * Adds the dataset as one more line, with its own dataset index and a lines-only renderer.
   */
  public void addLine(XYDataset dataset) {
    // Needs getChart to have run first, since chart is null until then.
    XYPlot plot = chart.getXYPlot();
    int index = plot.getDatasetCount();
    plot.setDataset(index, dataset);
    plot.setRenderer(index, new XYLineAndShapeRenderer(true, false));
  }
}
