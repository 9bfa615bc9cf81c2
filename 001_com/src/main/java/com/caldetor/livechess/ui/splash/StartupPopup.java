/*
 * Shows the splash on the JavaFX thread and hands back a logger whose messages appear in its
 * bottom label. logger() and exception() block the caller until the FX thread has done their work,
 * so they must not be called from that thread.
 */
package com.caldetor.livechess.ui.splash;

import com.caldetor.livechess.ui.InfoLogger;
import com.caldetor.platform.ModuleContext;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.stage.Stage;

public class StartupPopup {
	private ModuleContext context;
	private SplashScreen screen;
	private AtomicBoolean update = new AtomicBoolean();
	private String message;
	
	public StartupPopup(ModuleContext context) {
		this.context = context;
	}
	
	public InfoLogger logger() {
		CountDownLatch latch = new CountDownLatch(1);
		context.getApplication();
		Platform.runLater(() -> {
			try {
				if (screen == null) {
					screen = new SplashScreen();
				}
				screen.showOnStage(new Stage());
			} finally {
				// Released in finally so the caller never waits forever if building the splash
				// fails.
				latch.countDown();
			}
		});
		try {
			latch.await();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return new InfoLogger() {
			@Override
			public void log(String message) {
				StartupPopup.this.message = message;
				// Only one update is queued at a time; three calls before the FX thread runs give
				// one update showing the third message.
				if (update.compareAndSet(false, true)) {
					Platform.runLater(() -> {
						// Cleared before the message is read, so a later call queues a fresh
						// update.
						update.set(false);
						screen.setInfo(StartupPopup.this.message);
					});
				}
			}
		};
	}

	public void close() {
		Platform.runLater(() -> screen.close());
	}

	public void exception(Throwable t) {
		CountDownLatch latch = new CountDownLatch(1);
		Platform.runLater(() -> {
			try {
				screen.close();
				SplashScreen.showExceptionAlert(new Stage(),"Error during startup", t);
			} finally {
				latch.countDown();
			}
		});
		try {
			latch.await();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
