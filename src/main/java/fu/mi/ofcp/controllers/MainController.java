/*
 * Controller of the main view; FXMLLoader injects the fx:id fields and then calls initialize,
 * which registers this instance in the Controllers singleton.
 */
package fu.mi.ofcp.controllers;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;

public class MainController {

  @FXML
  BorderPane mainPane;
  @FXML
  Label status;

  @FXML
  public void initialize() {
    Controllers.getInstance().mainController = this;
  }

  /**
   * Worker threads call this, so the label is changed on the JavaFX thread.
   */
  public void setStatus(String text) {
    Platform.runLater(() -> status.setText(text));
  }
}
