/*
 * Backs the parameters panel. It binds the IP, port, duration, sample-number and rate fields to
 * string properties, turns choice-box and toggle selections into global configuration, and handles
 * the start, fit and export buttons. start and fit each run on a new thread and reach the UI
 * through Platform.runLater or the main controller. Fitting stores its result in
 * AppContext.fittedRes, which export later reads. Each typed value is parsed on demand and falls
 * back to a fixed default when parsing fails.
 */
package fu.mi.ofcp.controllers;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import fu.mi.fitting.distributions.PHDistribution;
import fu.mi.fitting.fitters.Fitter;
import fu.mi.fitting.fitters.FitterFactory;
import fu.mi.ofcp.node.OFController;
import fu.mi.ofcp.samples.SampleCollection;
import fu.mi.ofcp.utils.ARRIVAL_PROCESS;
import fu.mi.ofcp.utils.AppContext;
import fu.mi.ofcp.utils.Configration;
import fu.mi.ofcp.utils.MODE;

import java.io.File;
import java.io.IOException;

import javafx.application.Platform;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleStringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.stage.FileChooser;

import org.apache.commons.math3.stat.StatUtils;
import org.projectfloodlight.openflow.types.IPv4Address;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParametersController {

  /**
   * These are the fallbacks used when the matching text field does not parse.
   */
  private static final float defaultRate = 500;
  private static final int defaultPort = 6633;
  private static final String defaultIP = "127.0.0.1";
  private static final long defaultDuration = 10;
  private static final int defaultSampleNum = 100000;
  @FXML
  TextField iptxt;
  @FXML
  TextField porttxt;

  @FXML
  TextField durationtxt;
  @FXML
  ToggleGroup scheme;
  @FXML
  TextField sampleNumtxt;

  @FXML
  TextField ratetxt;

  @FXML
  ChoiceBox<String> processcb;

  private Logger logger = LoggerFactory.getLogger(ParametersController.class);
  private Property<String> ip = new SimpleStringProperty("");
  private Property<String> port = new SimpleStringProperty("");
  private Property<String> duration = new SimpleStringProperty("");
  private Property<String> sampleNum = new SimpleStringProperty();
  private Property<String> rate = new SimpleStringProperty();
  private FileChooser.ExtensionFilter txt = new FileChooser.ExtensionFilter("Response time",
      "*.txt");
  private FileChooser.ExtensionFilter json = new FileChooser.ExtensionFilter("Fitted distribution",
      "*.json");
  /**
   * The Erlang-branches filter also matches .txt files, so getSaveFile gives both it and the
   * response-time filter a .txt ending.
   */
  private FileChooser.ExtensionFilter csv = new FileChooser.ExtensionFilter("Erlang branches",
      "*.txt");
  private FileChooser fc = new FileChooser();

  @FXML
  public void initialize() {
    Controllers.getInstance().parameterController = this;
    iptxt.textProperty().bindBidirectional(ip);
    porttxt.textProperty().bindBidirectional(port);
    durationtxt.textProperty().bindBidirectional(duration);
    sampleNumtxt.textProperty().bindBidirectional(sampleNum);
    ratetxt.textProperty().bindBidirectional(rate);
    fc.setTitle("export");
    fc.getExtensionFilters().addAll(txt, json, csv);
    // Index 0 selects a single arrival process and index 1 a Poisson one; any other index,
    // including -1 when nothing is selected, leaves Configration.process as it was.
    processcb.getSelectionModel().selectedItemProperty()
        .addListener((observable, oldValue, newValue) -> {
          int selected = processcb.getSelectionModel().getSelectedIndex();
          if (selected == 0) {
            Configration.process = ARRIVAL_PROCESS.SINGLE;
          } else if (selected == 1) {
            Configration.process = ARRIVAL_PROCESS.POISSON;
          }
        });
    // Update global configration about mode.
    scheme.selectedToggleProperty()
        .addListener((observable, oldValue, newValue) -> {
          // The chosen toggle's user data picks the mode, "l" for latency and "t" for throughput;
          // any other value changes nothing.
          String selected = scheme.getSelectedToggle().getUserData().toString();
          if (selected.equals("l")) {
            Configration.mode = MODE.LATENCY;
          } else if (selected.equals("t")) {
            Configration.mode = MODE.THROUGHPUT;
          }
        });
  }

  public void start(ActionEvent actionEvent) {
    // The work runs on a new thread rather than the JavaFX thread, and only the pane toggling goes
    // back through Platform.runLater.
    new Thread(
        () -> {
          // Configuration is written from the text fields before the benchmark starts, with
          // defaults for anything that fails to parse.
          Configration.rate = getRate();
          Configration.duration = getDuration();
          Configration.maxSampleNum = getSampleNum();

          Platform.runLater(
              () -> Controllers.getInstance().mainController.mainPane.getRight().setDisable(true));
          OFController c = new OFController(getIP(), getPort());
          // Old samples are cleared first so the recorder holds only this run's times.
          AppContext.timeRecorder.clear();
          AppContext.ofSwitch.benchmark(c);
          Platform.runLater(
              () -> Controllers.getInstance().mainController.mainPane.getRight().setDisable(false));
        }
    ).start();
  }


  public void fit(ActionEvent actionEvent) {
    new Thread(
        () -> {
          // Clearing the previous result first means an export during fitting reports no fitted
          // distribution rather than writing an old one.
          AppContext.fittedRes = null;
          Controllers.getInstance().mainController.setStatus("fit");
          SampleCollection sc = AppContext.timeRecorder.getSampleCollection()
              .subSampleCollection(Configration.subSamples);
          // The hyper-Erlang fitter is always requested here, whatever other names the factory
          // accepts.
          Fitter fitter = FitterFactory.getFitterByName("Hyper-Erlang",sc);
          PHDistribution dist = fitter.fit();
          drawResult(dist);
          Controllers.getInstance().mainController.setStatus("done");
          AppContext.fittedRes = dist;
        }
    ).start();

  }

  private void drawResult(PHDistribution res) {
    SampleCollection sc = AppContext.timeRecorder.getSampleCollection()
        .subSampleCollection(Configration.subSamples);
    // The curves span the smallest to largest value of the same subsample the fit used; for
    // example, samples from 1.2 to 4.8 give the range [1.2, 4.8].
    double start = StatUtils.min(sc.asDoubleArray());
    double end = StatUtils.max(sc.asDoubleArray());
    ChartsController chartsController = Controllers.getInstance().chartsController;
    chartsController.addPDF(res::density, start, end);
    chartsController.addCDF(res::cumulativeProbability, start, end);
  }

  public void export(ActionEvent actionEvent) {
    Controllers.getInstance().mainController.setStatus("exporting");
    // Both a chosen file and a selected filter are needed, and the filter decides which of the
    // three formats is written.
    File f = fc.showSaveDialog(AppContext.stage);
    FileChooser.ExtensionFilter extFilter = fc.getSelectedExtensionFilter();
    if (f == null || extFilter == null) {
      Controllers.getInstance().mainController.setStatus("no files selected");
      return;
    }
    File selectedFile = getSaveFile(extFilter, f);
    if (selectedFile == null) {
      Controllers.getInstance().mainController.setStatus("no files selected");
      return;
    }
    // Response times are saved from the full sample collection, not from the subsample that was
    // fitted and charted.
    if(txt.equals(extFilter)) {
      AppContext.timeRecorder.getSampleCollection().saveToFile(selectedFile);
    }
    if (json.equals(extFilter)) {
      if(AppContext.fittedRes == null){
        Controllers.getInstance().mainController.setStatus("no fitted distribution");
        return;
      }
      // The JSON export writes the distribution's toString output as UTF-8 text, while the
      // Erlang-branches export below writes its readable form.
      String jsonRes = AppContext.fittedRes.toString();
      try {
        Files.write(jsonRes,selectedFile,Charsets.UTF_8);
      } catch (IOException e) {
        // On a write failure the method returns early, so the error status stays instead of being
        // replaced by "export done".
        Controllers.getInstance().mainController.setStatus("export error");
        return;
      }
    }
    if(csv.equals(extFilter)){
      if(AppContext.fittedRes == null){
        Controllers.getInstance().mainController.setStatus("no fitted distribution");
        return;
      }
      String csvRes = AppContext.fittedRes.readable();
      try {
        Files.write(csvRes,selectedFile,Charsets.UTF_8);
      } catch (IOException e) {
        Controllers.getInstance().mainController.setStatus("export error");
        return;
      }
    }
    Controllers.getInstance().mainController.setStatus("export done");
  }


  private File getSaveFile(FileChooser.ExtensionFilter ext, File f) {
    File res = f;
    // A missing ending is appended: "results" with the JSON filter becomes "results.json", while
    // "data.txt" under a text filter is kept as it is.
    if ((txt.equals(ext) || csv.equals(ext)) && !f.getAbsolutePath().endsWith(".txt")) {
      res = new File(f.getAbsolutePath() + ".txt");
    }
    if (json.equals(ext) && !f.getAbsolutePath().endsWith(".json")) {
      res = new File(f.getAbsolutePath() + ".json");
    }
    return res;
  }


  /**
   * Each getter parses its bound property and keeps the default if parsing throws; for example,
   * "abc" or an empty field gives a duration of 10.
   */
  public long getDuration() {
    long res = defaultDuration;
    try {
      res = Long.valueOf(duration.getValue());
    } catch (Exception e) {
      logger.info("invalid integer, use 10 as default");
    }
    return res;
  }

  private String getIP() {
    IPv4Address res = IPv4Address.of(defaultIP);
    try {
      res = IPv4Address.of(ip.getValue());
    } catch (Exception e) {
      logger.info("invalid ip address, use 127.0.0.1 as default");
    }

    return res.toString();
  }

  private int getPort() {
    int res = defaultPort;
    try {
      res = Integer.parseInt(port.getValue());
    } catch (Exception e) {
      logger.info("invalid poit, use 6633 as default");
    }
    return res;
  }

  private int getSampleNum() {
    int res = defaultSampleNum;
    try {
      res = Integer.parseInt(sampleNum.getValue());
    } catch (Exception e) {
      logger.info("invalid sample number, use 100000 as default");
    }
    return res;
  }

  private float getRate() {
    float res = defaultRate;
    try {
      res = Float.parseFloat(rate.getValue());
    } catch (Exception e) {
      logger.info("invalid rate, use 500 as default");
    }
    return res;
  }


}
