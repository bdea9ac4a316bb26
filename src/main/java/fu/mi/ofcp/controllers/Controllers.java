/*
 * Holds one eagerly created registry of the app's controllers and stage. The controllers shown
 * here store themselves from initialize, so such a field is null until its view has loaded.
 */
package fu.mi.ofcp.controllers;

import javafx.stage.Stage;

public class Controllers {
  private static final Controllers INSTANCE =  new Controllers();

  public MainController mainController;
  public ParametersController parameterController;
  public ChartsController chartsController;
  public MenuController menuController;
  public Stage stage;

  private Controllers(){

  }
  public static Controllers getInstance() {
    return INSTANCE;
  }

}
