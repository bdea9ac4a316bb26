/*
 * Opens the window and checks that each view's controller and the stage were registered in the
 * shared Controllers instance, and that this stage is showing.
 */
package fu.mi.ofcp;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fu.mi.ofcp.controllers.Controllers;
import fu.mi.ofcp.utils.AppContext;

import org.junit.jupiter.api.Test;

class WindowTest {

  @Test
  void startLoadsEveryViewWithItsController() throws Exception {
    Window.open();
    Controllers controllers = Controllers.getInstance();
    assertNotNull(controllers.mainController);
    assertNotNull(controllers.parameterController);
    assertNotNull(controllers.chartsController);
    assertNotNull(controllers.menuController);
    assertNotNull(controllers.stage);
    // assertSame, so both globals must hold the one stage object, not merely equal ones.
    assertSame(controllers.stage, AppContext.stage);
    assertTrue(controllers.stage.isShowing());
  }
}
