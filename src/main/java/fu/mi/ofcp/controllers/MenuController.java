/*
 * Controller of the menu view; it only registers itself when loaded.
 */
package fu.mi.ofcp.controllers;

import javafx.fxml.FXML;

public class MenuController {

  @FXML
  public void initialize() {
    Controllers.getInstance().menuController = this;
  }
}
