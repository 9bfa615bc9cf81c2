package com.caldetor.livechess.ui;

import com.caldetor.livechess.loader.AbstractModuleContext;
import com.caldetor.platform.Module;
import com.caldetor.platform.ModuleLoader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Assumptions;

/**
 * Runs ModuleMain as the launcher does, without a boot loader: a context of the loader's own kind
 * with its task loop on a thread of its own, data in ./livechess of the working directory.
 */
class ModuleRun extends AbstractModuleContext {

	private ModuleMain module;
	/** The last start's failure, null after a start that succeeded. */
	volatile Throwable failure;
	final Thread loop = new Thread(this::loop, "module loop");

	ModuleRun() throws IOException {
		super(new File("livechess"));
		Assumptions.assumeTrue(System.getenv("DISPLAY") != null, "needs a display");
		if (getDirectory().exists()) {
			Files.walk(getDirectory().toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		new File("i18n.xml").delete();
	}

	void begin() {
		loop.setDaemon(true);
		schedule(this::startModule);
		loop.start();
	}

	private void loop() {
		try {
			while (execute()) {
			}
		} catch (InterruptedException e) {
		}
	}

	@Override
	protected void startModule() {
		module = new ModuleMain();
		try {
			failure = null;
			module.start(this);
		} catch (Throwable t) {
			failure = t;
			module.stop();
			module = null;
		}
	}

	@Override
	protected void stopModule() {
		if (module != null) {
			module.stop();
		}
		module = null;
	}

	@Override
	public ModuleLoader getLoader() {
		return null;
	}

	@Override
	public Module module() {
		return module;
	}

	static <T> T fx(Callable<T> body) throws Exception {
		CompletableFuture<T> done = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				done.complete(body.call());
			} catch (Throwable e) {
				done.completeExceptionally(e);
			}
		});
		return done.get(30, TimeUnit.SECONDS);
	}

	static void act(Runnable body) throws Exception {
		fx(() -> {
			body.run();
			return null;
		});
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 600; i++) {
			try {
				if (fx(condition)) {
					return;
				}
			} catch (Exception e) {
				// not there yet
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** The showing stage whose title starts with the given text, or null. */
	static Stage stage(String title) {
		for (Window w : Window.getWindows()) {
			if (w instanceof Stage && w.isShowing() && ((Stage) w).getTitle() != null && ((Stage) w).getTitle().startsWith(title)) {
				return (Stage) w;
			}
		}
		return null;
	}

	/** Presses a button of the dialog shown in the stage of that title. */
	static String answer(String title, ButtonType type) throws Exception {
		waitFor(title, () -> stage(title) != null);
		return fx(() -> {
			DialogPane pane = (DialogPane) stage(title).getScene().getRoot();
			((Button) pane.lookupButton(type)).fire();
			return pane.getContentText();
		});
	}
}
