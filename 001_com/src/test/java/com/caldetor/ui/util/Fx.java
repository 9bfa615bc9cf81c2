package com.caldetor.ui.util;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.junit.jupiter.api.Assumptions;

/** Runs a test body on the JavaFX thread; skipped where there is no display. */
public final class Fx {

	public interface Body {
		void run() throws Exception;
	}

	public static void run(Body body) throws Exception {
		Assumptions.assumeTrue(System.getenv("DISPLAY") != null, "needs a display");
		try {
			Platform.startup(() -> {});
		} catch (IllegalStateException started) {
			// the toolkit runs already
		}
		// Closing a test's last window must not end the toolkit for the next test.
		Platform.setImplicitExit(false);
		CompletableFuture<Void> done = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				body.run();
				done.complete(null);
			} catch (Throwable e) {
				done.completeExceptionally(e);
			}
		});
		try {
			done.get(30, TimeUnit.SECONDS);
		} catch (java.util.concurrent.ExecutionException e) {
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw (Exception) e.getCause();
		}
	}
}
