package com.caldetor.ui.util;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.junit.jupiter.api.Assumptions;

/** Runs a test body on the JavaFX thread; skipped where there is no display. */
final class Fx {

	interface Body {
		void run() throws Exception;
	}

	static void run(Body body) throws Exception {
		Assumptions.assumeTrue(System.getenv("DISPLAY") != null, "needs a display");
		try {
			Platform.startup(() -> {});
		} catch (IllegalStateException started) {
			// the toolkit runs already
		}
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
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : new RuntimeException(e.getCause());
		}
	}
}
