/*
 * Test helper that starts the JavaFX platform a single time per JVM, since Platform.startup may
 * run only once, and builds Main on that thread; onFx lets tests act on the thread and wait.
 */
package fu.mi.ofcp;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.stage.Stage;

/**
 * Opens the program's window once for all tests, through the start class, and runs code on the
 * JavaFX thread.
 */
public final class Window {

  private static boolean open;

  private Window() {
  }

  public static synchronized void open() throws Exception {
    if (!open) {
      CompletableFuture<Void> started = new CompletableFuture<>();
      Platform.startup(() -> {
        try {
          new Main().start(new Stage());
          started.complete(null);
        } catch (Exception e) {
          started.completeExceptionally(e);
        }
      });
      // A start that fails or takes over 30 seconds throws here and leaves open false.
      started.get(30, TimeUnit.SECONDS);
      open = true;
    }
  }

  /** Runs the action on the JavaFX thread after what is queued there, and waits for it. */
  public static void onFx(Runnable action) throws Exception {
    CompletableFuture<Void> done = new CompletableFuture<>();
    Platform.runLater(() -> {
      // If the action throws, done never completes and the wait ends with a timeout.
      action.run();
      done.complete(null);
    });
    done.get(30, TimeUnit.SECONDS);
  }
}
