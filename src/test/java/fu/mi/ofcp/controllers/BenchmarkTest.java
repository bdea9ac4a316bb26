/*
 * Runs full benchmarks through the real window against an ovs-testcontroller process on a free
 * loopback port, both started once and shared by all tests. Each run fills the parameter fields
 * and presses Start on the JavaFX thread. It then waits for the right pane to be disabled and
 * enabled again, which marks the run's start and end. Results are read from the AppContext and
 * Configration globals, some private fields by reflection.
 */
package fu.mi.ofcp.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fu.mi.ofcp.Window;
import fu.mi.ofcp.utils.AppContext;
import fu.mi.ofcp.utils.Configration;

import io.netty.channel.EventLoopGroup;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.Node;

import org.apache.commons.math3.stat.descriptive.SummaryStatistics;
import org.jfree.chart.fx.ChartViewer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs the benchmark from the window against ovs-testcontroller on a free loopback port.
 */
class BenchmarkTest {

  private static Process controller;
  private static int port;
  private static ParametersController parameters;
  /**
   * Sticky flag: once any toggle happens off the JavaFX thread it stays true, and start fails on
   * every later run.
   */
  private static volatile boolean paneToggledOffFx;

  @BeforeAll
  static void startController() throws Exception {
    Window.open();
    parameters = Controllers.getInstance().parameterController;
    Controllers.getInstance().mainController.mainPane.getRight().disableProperty().addListener(
        (o, was, is) -> paneToggledOffFx |= !Platform.isFxApplicationThread());
    port = freePort();
    // The control socket gets its own path in a fresh temp directory, and ptcp makes the
    // controller listen on the chosen port, bound to loopback only.
    controller = new ProcessBuilder("ovs-testcontroller",
        "--unixctl=" + Files.createTempDirectory("ovs") + "/ctl", "ptcp:" + port + ":127.0.0.1")
        .inheritIO().start();
    // Ready once a TCP connect succeeds; each probe socket is closed at once.
    waitFor(() -> {
      try (Socket s = new Socket("127.0.0.1", port)) {
        return true;
      } catch (Exception e) {
        return false;
      }
    }, 10000);
  }

  @AfterAll
  static void stopController() {
    controller.destroy();
  }

  @Test
  void latencyRunsSingleThenPoissonEachWithItsOwnSamplesAndFit() throws Exception {
    start("127.0.0.1", port, "5", "1000", "500", "l", 0);
    assertTrue(AppContext.timeRecorder.getSampleNumber() >= 1000);
    assertTrue(AppContext.timeRecorder.getSampleCollection().getMean() > 0);
    assertEquals("done", status());

    long begin = System.currentTimeMillis();
    // At 200/s the 1000-sample limit would need 5 s, so this run should end on its 3 s duration:
    // about 600 samples, checked within 300 to 700.
    start("127.0.0.1", port, "3", "1000", "200", "l", 1);
    assertTrue(System.currentTimeMillis() - begin >= 3000, "ends on the duration");
    int samples = AppContext.timeRecorder.getSampleCollection().asDoubleList().size();
    assertTrue(samples > 300 && samples <= 700, samples + " samples at 200/s for 3 s");
    @SuppressWarnings("unchecked")
    Map<Integer, Long> sent = (Map<Integer, Long>) field(AppContext.timeRecorder, "request");
    Long[] times = new TreeMap<>(sent).values().toArray(new Long[0]);
    SummaryStatistics gaps = new SummaryStatistics();
    for (int i = 1; i < times.length; i++) {
      gaps.addValue(times[i] - times[i - 1]);
    }
    // Exponential gaps have a standard deviation equal to their mean, while evenly spaced sends
    // give one near zero; with a 5 ms mean gap this needs more than 2.5 ms.
    assertTrue(gaps.getStandardDeviation() > gaps.getMean() / 2, "exponential gaps");

    parameters.fit(null);
    waitFor(() -> AppContext.fittedRes != null, 30000);
    Window.onFx(() -> { });
    double mean = AppContext.timeRecorder.getSampleCollection()
        .subSampleCollection(Configration.subSamples).getMean();
    // The fit must match the mean of the same subsample size to within a millionth of it.
    assertEquals(mean, AppContext.fittedRes.getMean(), mean * 1e-6);
    List<Node> viewers = Controllers.getInstance().chartsController.pdfPane.getChildren();
    ChartViewer pdf = (ChartViewer) viewers.get(viewers.size() - 1);
    assertEquals(2, pdf.getChart().getXYPlot().getDatasetCount(), "fitted pdf over histogram");
    assertEquals("done", status());
  }

  @Test
  void throughputCountsNearlyAllAnswers() throws Exception {
    start("127.0.0.1", port, "5", "5000", "500", "t", 0);
    assertTrue(AppContext.timeRecorder.getThroughputTimes().size() >= 4750);
    assertEquals("done", status());
  }

  @Test
  void invalidFieldsFallBackAndConnectionErrorFreesStart() throws Exception {
    start("not an ip", freePort(), "x", "", "fast", "l", 0);
    assertEquals(500f, Configration.rate);
    assertEquals(100000, Configration.maxSampleNum);
    assertEquals(10000L, Configration.duration);
    // The failed connection must have begun shutting down the switch's private worker group.
    assertTrue(((EventLoopGroup) field(AppContext.ofSwitch, "workerGroup")).isShuttingDown());
  }

  /** Fills in the fields, presses Start and waits until the run gives the right pane back. */
  private static void start(String ip, int port, String duration, String sampleNum, String rate,
      String scheme, int process) throws Exception {
    Window.onFx(() -> {
      parameters.iptxt.setText(ip);
      parameters.porttxt.setText(String.valueOf(port));
      parameters.durationtxt.setText(duration);
      parameters.sampleNumtxt.setText(sampleNum);
      parameters.ratetxt.setText(rate);
      parameters.scheme.getToggles().stream()
          .filter(t -> t.getUserData().equals(scheme)).findFirst().get().setSelected(true);
      parameters.processcb.getSelectionModel().select(process);
      parameters.start(null);
    });
    BooleanSupplier running = () -> Controllers.getInstance().mainController.mainPane.getRight()
        .isDisabled();
    // Waiting first for the pane to turn disabled keeps the next wait from passing before the run
    // has even begun.
    waitFor(running, 5000);
    waitFor(() -> !running.getAsBoolean(), 60000);
    Window.onFx(() -> { });
    assertFalse(paneToggledOffFx, "right pane toggled off the JavaFX thread");
  }

  private static Object field(Object owner, String name) throws Exception {
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  private static String status() {
    return Controllers.getInstance().mainController.status.getText();
  }

  private static int freePort() throws Exception {
    try (ServerSocket s = new ServerSocket(0)) {
      return s.getLocalPort();
    }
  }

  /**
   * Polls every 50 ms; the condition gets one more check after the deadline before the assertion
   * fails.
   */
  private static void waitFor(BooleanSupplier condition, long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean()) {
      assertFalse(System.currentTimeMillis() > end, "timed out");
      Thread.sleep(50);
    }
  }
}
