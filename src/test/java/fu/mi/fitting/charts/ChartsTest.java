/*
 * Tests the PDF and CDF charts against AppContext's shared time recorder, which each test clears
 * and refills with 100 request-response pairs. The tests check the histogram's area and last bin,
 * the overlay added by addLine, and the order and range of the CDF points.
 */
package fu.mi.fitting.charts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fu.mi.ofcp.utils.AppContext;

import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.DatasetUtils;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The charts of recorded samples 1..100 ns; the sub-sample drops the slowest 2 %.
 */
class ChartsTest {

  @BeforeEach
  void record() {
    AppContext.timeRecorder.clear();
    for (int i = 1; i <= 100; i++) {
      AppContext.timeRecorder.addRequest(i, 1000);
      // The assertions rely on the recorded values being i*i, so they run 1, 4, ..., 10000 and the
      // kept ones end at 98² = 9604.
      AppContext.timeRecorder.addResponse(i, 1000 + i * i);
    }
  }

  @Test
  void histogramHasAreaOneAndTakesTheLineLaterAdded() {
    BaseChart pdf = new PDFChart();
    XYPlot plot = pdf.getChart("histogram").getXYPlot();
    IntervalXYDataset histogram = (IntervalXYDataset) plot.getDataset();
    double area = 0;
    for (int i = 0; i < histogram.getItemCount(0); i++) {
      area += histogram.getYValue(0, i)
          * (histogram.getEndXValue(0, i) - histogram.getStartXValue(0, i));
    }
    assertEquals(1, area, 1e-9);
    assertEquals(98 * 98, histogram.getEndXValue(0, histogram.getItemCount(0) - 1));

    // A flat density of 1/9604 over [1, 9604], sampled at 300 points, goes in as dataset 1 with
    // its own renderer.
    pdf.addLine(DatasetUtils.sampleFunction2D(x -> 1 / 9604.0, 1, 9604, 300, "pdf"));
    assertEquals(2, plot.getDatasetCount());
    assertEquals(300, plot.getDataset(1).getItemCount(0));
    assertNotNull(plot.getRenderer(1));
  }

  @Test
  void cdfRisesFromTheSmallestValueToOne() {
    XYDataset cdf = new CDFChart().getChart("").getXYPlot().getDataset();
    assertEquals(98, cdf.getItemCount(0));
    assertEquals(1, cdf.getXValue(0, 0));
    for (int i = 1; i < 98; i++) {
      assertTrue(cdf.getXValue(0, i) > cdf.getXValue(0, i - 1));
      // The squares are distinct, so both coordinates rise strictly.
      assertTrue(cdf.getYValue(0, i) > cdf.getYValue(0, i - 1));
    }
    assertEquals(1.0, cdf.getYValue(0, 97));
  }
}
