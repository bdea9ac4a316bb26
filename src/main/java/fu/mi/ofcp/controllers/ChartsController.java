/*
 * Shows the PDF, CDF and sample-timeline charts in three tab panes, and lets other controllers
 * overlay fitted curves on them. On load it registers itself in the Controllers registry.
 * drawChart then builds each chart and wraps it in a ChartViewer on the JavaFX thread. addPDF and
 * addCDF sample a function and pass the points to the held PDF or CDF chart, also on that thread.
 * The three chart objects are created once and reused across calls.
 */
package fu.mi.ofcp.controllers;

import fu.mi.fitting.charts.BaseChart;
import fu.mi.fitting.charts.CDFChart;
import fu.mi.fitting.charts.LineChart;
import fu.mi.fitting.charts.PDFChart;
import fu.mi.ofcp.utils.AppContext;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.AnchorPane;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.fx.ChartViewer;
import org.jfree.data.function.Function2D;
import org.jfree.data.general.DatasetUtils;
import org.jfree.data.xy.XYDataset;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChartsController {

  private static final Logger logger = LoggerFactory.getLogger(ChartsController.class);
  @FXML
  TabPane chartsPane;
  @FXML
  Tab pdfTab;
  @FXML
  AnchorPane pdfPane;
  @FXML
  Tab cdfTab;
  @FXML
  AnchorPane cdfPane;
  @FXML
  Tab lineTab;
  @FXML
  AnchorPane linePane;

  private BaseChart pdfChart = new PDFChart();
  private BaseChart cdfChart = new CDFChart();
  private BaseChart lineChart = new LineChart();

  @FXML
  public void initialize() {
    Controllers.getInstance().chartsController = this;
  }

  public void drawChart() {
    // With no samples recorded, nothing is scheduled, so the panes keep whatever they already
    // showed.
    if (AppContext.timeRecorder.getSampleNumber() < 1) {
      logger.info("no samples");
      return;
    }
    // Chart building and scene changes are queued onto the JavaFX application thread, because the
    // scene graph is only to be changed there.
    Platform.runLater(() -> {
      drawHistogram();
      drawCDF();
      drawTimeLine();
    });
  }

  private void drawCDF() {
    drawLine(cdfChart, cdfPane);
  }

  private void drawTimeLine() {
    drawLine(lineChart, linePane);
  }

  private void drawHistogram() {
    JFreeChart histogram = pdfChart.getChart("histogram");
    ChartViewer histogramViewer = new ChartViewer(histogram);
    pdfPane.getChildren().add(histogramViewer);
    // Anchoring all four sides at zero makes the viewer fill the pane and follow it as it resizes.
    AnchorPane.setBottomAnchor(histogramViewer, 0.0);
    AnchorPane.setTopAnchor(histogramViewer, 0.0);
    AnchorPane.setLeftAnchor(histogramViewer, 0.0);
    AnchorPane.setRightAnchor(histogramViewer, 0.0);
  }

  private void drawLine(BaseChart chart, AnchorPane pane) {
    JFreeChart jfreeChart = chart.getChart("");
    ChartViewer viewer = new ChartViewer(jfreeChart);
    pane.getChildren().add(viewer);
    AnchorPane.setBottomAnchor(viewer, 0.0);
    AnchorPane.setTopAnchor(viewer, 0.0);
    AnchorPane.setLeftAnchor(viewer, 0.0);
    AnchorPane.setRightAnchor(viewer, 0.0);
  }

  void addPDF(Function2D pdf, double start, double end) {
    Platform.runLater(() -> {
      // The function is evaluated at 300 evenly spaced points from start to end inclusive; for
      // example, 1 to 4 gives steps of 3/299, about 0.01.
      XYDataset pdfDataset = DatasetUtils.sampleFunction2D(pdf, start, end, 300, "pdf");
      pdfChart.addLine(pdfDataset);
    });

  }

  void addCDF(Function2D cdf, double start, double end) {
    Platform.runLater(() -> {
      XYDataset cdfDataset = DatasetUtils.sampleFunction2D(cdf, start, end, 300, "cdf");
      cdfChart.addLine(cdfDataset);
    });

  }
}
