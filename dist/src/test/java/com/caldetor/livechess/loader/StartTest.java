/*
 * Starts LiveChessLoader.run on a background thread and polls the JavaFX thread until a showing
 * Stage with the main window title appears. It then checks through reflection that the module's
 * classes and settings live in the image's loader. Shutting down through the module context must
 * end run and leave safe.jar recorded as ok.
 */
package com.caldetor.livechess.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.caldetor.platform.ModuleContext;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the launcher on the packaged /boot.jar and /application.jar (this module's classes, built
 * before the test runs), with 001's classes kept off the class path as in the README command.
 */
@Timeout(120)
class StartTest
{
    private static final String SETTINGS = "com.caldetor.livechess.api.LiveChessSettings"; //$NON-NLS-1$

    @TempDir
    File dir;

    @Test
    void theBundledImageStartsItsMainWindowAndQuitEndsTheLoader() throws Exception
    {
        Assumptions.assumeTrue(System.getenv("DISPLAY") != null, "needs a display");
        // The UI class is absent here, so whatever shows the window must come from the image jar.
        assertThrows(ClassNotFoundException.class, () -> Class.forName("com.caldetor.livechess.ui.ModuleMain"));
        // Set before the launch so the module can read it, and the isDevelopment check below reads
        // it back.
        System.setProperty(SETTINGS + ".development", "true");

        CompletableFuture<Void> run = CompletableFuture.runAsync(() -> {
            try
            {
                LiveChessLoader.run(dir, true);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });

        // The module's loader is the FX thread's context loader once the main window is built.
        ClassLoader module = null;
        // Stops early once run has finished, for example after a failure, so the assertion below
        // reports the missing window.
        while (module == null && !run.isDone())
        {
            Thread.sleep(200);
            // Both the window check and the context class loader read run on the FX thread.
            module = fx(() -> Window.getWindows().stream().anyMatch(w -> w.isShowing() && w instanceof Stage && String.valueOf(((Stage) w).getTitle()).startsWith("DGT LiveChess ")) ? Thread.currentThread().getContextClassLoader() : null);
        }
        assertNotNull(module, "no main window");
        // The image loader sits directly below the system loader.
        assertSame(ClassLoader.getSystemClassLoader(), module.getParent());

        // Reflection is needed because these classes are visible only through the module's loader.
        var get = module.loadClass("com.caldetor.chess.util.service.ServiceAccess").getMethod("get", Class.class);
        Object settings = get.invoke(null, module.loadClass(SETTINGS));
        assertEquals(true, settings.getClass().getMethod("isDevelopment").invoke(settings));

        ((ModuleContext) get.invoke(null, ModuleContext.class)).shutdown();
        // Rethrows any launcher failure and bounds the wait for the loader to end.
        run.get(60, TimeUnit.SECONDS);
        assertEquals("ok", Files.readString(new File(dir, "boot/safe.jar.state").toPath()));
    }

    /**
     * The value computed on the FX thread, or null before JavaFX is up.
     */
    private static <T> T fx(Supplier<T> supplier) throws Exception
    {
        CompletableFuture<T> result = new CompletableFuture<>();
        try
        {
            // runLater throws IllegalStateException until the JavaFX toolkit is up, which is when
            // null is returned.
            Platform.runLater(() -> result.complete(supplier.get()));
        }
        catch (IllegalStateException notStarted)
        {
            return null;
        }
        // Waits up to 10 seconds for the FX thread to compute the value.
        return result.get(10, TimeUnit.SECONDS);
    }
}
