package com.caldetor.livechess.ui;

import static com.caldetor.livechess.ui.ModuleRun.answer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.BindException;
import java.net.ServerSocket;

import javafx.scene.control.ButtonType;

import org.junit.jupiter.api.Test;

class StartupErrorTest {

	/** The web server's port is taken, so the start fails: the error dialog shows, then the start ends. */
	@Test
	void aFailedStartShowsTheErrorDialog() throws Exception {
		ModuleRun run = new ModuleRun();
		try (ServerSocket taken = new ServerSocket(1982)) {
			run.begin();
			assertEquals("Error during startup", answer("Fatal Startup Error", ButtonType.OK));
			ModuleRun.waitFor("the start to end", () -> run.failure != null);
		}
		Throwable cause = run.failure;
		while (cause.getCause() != null) {
			cause = cause.getCause();
		}
		assertTrue(cause instanceof BindException, String.valueOf(run.failure));
	}
}
