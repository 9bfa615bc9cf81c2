/*
 * Drives one launcher run end to end: a Python script on a free local port offers builds, the
 * launcher starts once with its update URI pointed at that port, and ordered tests then restart
 * the script with new options, trigger checks through the menu or module restarts, and inspect
 * JavaFX windows and files under the temporary folder. All window inspection goes through fx,
 * which runs a supplier on the FX thread and waits for it, while await repeats fx until a non-null
 * value appears. The tests share the static port, folder and process plus the context, so order
 * matters: later tests rely on images and state left by earlier ones.
 */
package com.caldetor.livechess.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldetor.platform.ModuleContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The update jobs of the packaged program (Build 1) against the update server stand-in
 * (stubs/update001.py), in one run of the launcher: the auto update at start, checks from Window >
 * Check for updates, the prompt at start, refused and installed images.
 */
@Timeout(120)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(OrderAnnotation.class)
class UpdateTest
{
    @TempDir
    static File dir;

    /**
     * Replaced on each call to offer.
     */
    static Process standIn;

    /**
     * Picked once in start; both the script and the update URI use it.
     */
    static int port;

    ModuleContext context;

    @BeforeAll
    void start() throws Exception
    {
        // A failed assumption here skips the whole class instead of failing it.
        Assumptions.assumeTrue(System.getenv("DISPLAY") != null, "needs a display");
        // Binding port 0 lets the system choose a free port; the socket is closed again so the
        // script can bind the same number.
        try (ServerSocket free = new ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        // The script must already be serving build 2 as an auto offer when the launcher starts,
        // which test 1 then checks.
        offer("--build", "2", "--version", "2.0.1-SNAPSHOT", "--offer", "auto");
        context = launch();
    }

    @AfterAll
    void stop() throws Exception
    {
        // Null when start was skipped or failed before launching.
        if (context != null) context.shutdown();
        if (standIn != null) standIn.destroy();
    }

    @Test
    @Order(1)
    void aNewerAutoUpdateIsInstalledAtStartAndRunAfterTheRestart() throws Exception
    {
        // The title carries version 2.0.1 and build 2 after the restart.
        assertEquals("DGT LiveChess 2.0.1-2", fx(() -> main().getTitle()));
        assertEquals("ok", Files.readString(new File(dir, "boot/images/2.jar.state").toPath()));
        // An auto offer must install without showing an update window.
        assertNull(fx(() -> stage(s -> s.getTitle().startsWith("DGT LiveChess Update"))), "not silent");
    }

    @Test
    @Order(2)
    void offeredTheRunningBuildTheCheckSaysUpToDate() throws Exception
    {
        // The same build as the running one, without an offer mode, so the menu check finds
        // nothing newer.
        offer("--build", "2", "--version", "2.0.1-SNAPSHOT");
        check();
        DialogPane info = await(() -> dialog("DGT LiveChess Update"));
        assertEquals("You have the most recent version", info.getContentText());
        // fx needs a value, so the FX-thread close is wrapped in a supplier returning true.
        fx(() -> { close(info); return true; });
    }

    @Test
    @Order(3)
    void thePromptAtStartWaitsTheIntervalAfterRemindMeLater() throws Exception
    {
        // A release offer, unlike auto, prompts at start instead of installing.
        offer("--build", "3", "--offer", "release");
        restart();
        press(await(this::popup), "Remind me later");
        // Refusing records a "last" entry in the config, which starts the waiting interval.
        assertTrue(Files.readString(new File(dir, "config/update.json").toPath()).contains("\"last\""));

        restart();
        // A single look with fx, not await, since restart already waited for the start tasks and
        // await would poll forever on null.
        assertNull(fx(this::popup), "prompted again within the interval");

        // With interval 0 the recorded "last" no longer holds the prompt back.
        offer("--build", "3", "--offer", "release", "--interval", "0");
        restart();
        Parent popup = await(this::popup);
        // Closing the popup's window leaves build 3 offered but not installed, for the next tests.
        fx(() -> { ((Stage) popup.getScene().getWindow()).close(); return true; });
    }

    @Test
    @Order(4)
    void aTamperedImageOrSignatureIsRefusedAndTheOldImageKeepsRunning() throws Exception
    {
        // Both tamper modes must end in the same signature error and leave build 2 running.
        for (String part : new String[] { "image", "signature" })
        {
            offer("--build", "3", "--offer", "release", "--tamper", part);
            check();
            press(await(this::popup), "Update");
            DialogPane error = await(() -> dialog("Error downloading update"));
            assertEquals("Can not download the update", error.getContentText());
            assertTrue(((TextArea) error.getExpandableContent()).getText().contains("Security violation, invalid signature"), part);
            fx(() -> { close(error); return true; });
            assertEquals("DGT LiveChess 2.0.1-2", fx(() -> main().getTitle()));
            assertFalse(new File(dir, "boot/images/3.jar").exists());
        }
    }

    @Test
    @Order(5)
    void aNewerReleaseIsDownloadedInstalledAndRunAfterTheRestart() throws Exception
    {
        offer("--build", "3", "--version", "2.0.2-SNAPSHOT", "--offer", "release");
        check();
        press(await(this::popup), "Update");
        Stage progress = await(() -> stage(s -> s.getTitle().equals("DGT LiveChess Update progress")));
        // The progress dialog's OK button restarts; it stays disabled until the work is done, so
        // its state is polled.
        Button restart = (Button) ((DialogPane) progress.getScene().getRoot()).lookupButton(ButtonType.OK);
        await(() -> restart.isDisabled() ? null : restart);
        fx(() -> { restart.fire(); return true; });
        // Showing this title proves the restarted launcher runs build 3.
        await(() -> stage(s -> s.getTitle().equals("DGT LiveChess 2.0.2-3")));
        assertEquals("ok", Files.readString(new File(dir, "boot/images/3.jar.state").toPath()));
    }

    /**
     * Starts the launcher on the data folder; its context once the main window shows.
     */
    static ModuleContext launch() throws Exception
    {
        // Set before the launcher starts, so the local URI is in place whenever it is read.
        System.setProperty("com.caldetor.livechess.api.LiveChessSettings.updateuri", "http://127.0.0.1:" + port + "/");
        // The call blocks while the launcher runs, so it goes to a pool thread; the IOException is
        // wrapped because runAsync takes a Runnable.
        CompletableFuture<Void> run = CompletableFuture.runAsync(() -> {
            try
            {
                LiveChessLoader.run(dir, true);
            }
            catch (IOException e)
            {
                throw new RuntimeException(e);
            }
        });
        // Evaluated on the FX thread, whose context class loader is taken once the main window
        // shows; the assertion stops the wait if the launcher ended first.
        ClassLoader module = await(() -> {
            assertFalse(run.isDone(), "the launcher ended");
            return main() == null ? null : Thread.currentThread().getContextClassLoader();
        });
        // The service class is looked up through that loader; the cast needs ModuleContext to be
        // the same class in both loaders.
        return (ModuleContext) module.loadClass("com.caldetor.chess.util.service.ServiceAccess").getMethod("get", Class.class).invoke(null, ModuleContext.class);
    }

    /**
     * (Re)starts the stand-in with these options, offering the packaged image.
     */
    static void offer(String... options) throws Exception
    {
        // Waiting for the old process to exit lets it release the port before the new one binds.
        if (standIn != null) standIn.destroy();
        if (standIn != null) standIn.waitFor();
        // Paths are relative to the working directory; the packaged jar is what the script offers
        // as the image.
        List<String> command = new ArrayList<>(List.of("python3", "../stubs/update001.py", "--port", "" + port, "--image", "target/classes/application.jar", "--dir", new File(dir, "stand-in").getPath()));
        command.addAll(List.of(options));
        standIn = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
        // Reads until a line starting with "serving"; if the script exits first, readLine returns
        // null and the loop ends without waiting further.
        for (String line; (line = out.readLine()) != null && !line.startsWith("serving");)
        {
        }
    }

    /**
     * Only queues the menu item's fire and returns; callers await the window it opens, and nothing
     * happens if no item has that text.
     */
    void check()
    {
        Platform.runLater(() -> ((MenuBar) main().getScene().getRoot().lookup(".menu-bar")).getMenus()
                                                                                        .stream()
                                                                                        .flatMap(m -> m.getItems().stream())
                                                                                        .filter(i -> "Check for updates".equals(i.getText()))
                                                                                        .findFirst()
                                                                                        .ifPresent(MenuItem::fire));
    }

    /**
     * Restarts the module and waits until the tasks it queued at its start have run, so a prompt
     * it decided on is showing.
     */
    void restart() throws Exception
    {
        CountDownLatch started = new CountDownLatch(1);
        context.restart();
        // The outer task runs after those queued at start, and scheduling again puts the countdown
        // behind any tasks those queued in turn.
        context.schedule(() -> context.schedule(started::countDown));
        assertTrue(started.await(60, TimeUnit.SECONDS));
        // Drains the FX queue so windows opened through runLater are showing before the caller
        // looks.
        fx(() -> true);
    }

    static Stage main()
    {
        // A digit must follow the name, which matches the main window with its version but not the
        // update windows.
        return stage(s -> s.getTitle().matches("DGT LiveChess \\d.*"));
    }

    Parent popup()
    {
        // The popup is found by its root's class name rather than by a title.
        Stage popup = stage(s -> s.getScene().getRoot().getClass().getSimpleName().equals("UpdatePopup"));
        return popup == null ? null : popup.getScene().getRoot();
    }

    static DialogPane dialog(String title)
    {
        // The DialogPane root tells a dialog apart from another stage with the same title.
        Stage dialog = stage(s -> title.equals(s.getTitle()) && s.getScene().getRoot() instanceof DialogPane);
        return dialog == null ? null : (DialogPane) dialog.getScene().getRoot();
    }

    static void press(Parent parent, String text) throws Exception
    {
        fx(() -> {
            ((Button) parent.lookupAll(".button").stream().filter(b -> text.equals(((Button) b).getText())).findFirst().get()).fire();
            return true;
        });
    }

    static void close(DialogPane dialog)
    {
        ((Button) dialog.lookupButton(ButtonType.OK)).fire();
    }

    /**
     * A showing stage, looked up on the FX thread.
     */
    static Stage stage(Predicate<Stage> test)
    {
        // The null-title check comes first so predicates can call methods on the title.
        return (Stage) Window.getWindows().stream().filter(w -> w.isShowing() && w instanceof Stage && ((Stage) w).getTitle() != null && test.test((Stage) w)).findFirst().orElse(null);
    }

    /**
     * The first non-null value computed on the FX thread, polled.
     */
    static <T> T await(Supplier<T> supplier) throws Exception
    {
        // No limit of its own; only the class @Timeout on the test methods ends a wait that never
        // succeeds.
        for (;;)
        {
            T value = fx(supplier);
            if (value != null) return value;
            Thread.sleep(200);
        }
    }

    /**
     * The value computed on the FX thread, or null before JavaFX is up.
     */
    static <T> T fx(Supplier<T> supplier) throws Exception
    {
        CompletableFuture<T> result = new CompletableFuture<>();
        try
        {
            // runLater throws IllegalStateException before the toolkit is up; launch polls that
            // early, so null is returned and await keeps polling.
            Platform.runLater(() -> {
                try
                {
                    result.complete(supplier.get());
                }
                catch (Throwable t)
                {
                    // Failed assertions inside the supplier reach the caller as the cause of an
                    // ExecutionException.
                    result.completeExceptionally(t);
                }
            });
        }
        catch (IllegalStateException notStarted)
        {
            return null;
        }
        // A TimeoutException after 30 seconds if the FX thread never runs the task.
        return result.get(30, TimeUnit.SECONDS);
    }
}
