/*
 * Starts the JavaFX application: loads the main view from the classpath, which creates and
 * registers its controllers, then shares the stage through AppContext and the Controllers
 * singleton before showing it.
 */
package fu.mi.ofcp;

import fu.mi.ofcp.controllers.Controllers;
import fu.mi.ofcp.utils.AppContext;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class Main extends Application {

  @Override
  public void start(Stage stage) throws Exception {
    Parent root = FXMLLoader.load(getClass().getResource("/views/main.fxml"));
    AppContext.stage = stage;
    Controllers.getInstance().stage = stage;
    stage.setTitle("OpenFlow controller performance");
    stage.setScene(new Scene(root));
    stage.show();
  }

  public static void main(String[] args) {
    launch(args);
  }
}
