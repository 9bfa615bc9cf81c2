/*
 * Builds the Window menu. Check for updates appears only when the module context has a loader, and
 * an About item opens the local documentation page. The update check runs asynchronously, and its
 * outcome picks one of three results: an update popup, an install-progress view for minor updates,
 * or an information message.
 */
package com.caldetor.livechess.ui.menu;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.liveches.update.UpdateCheck;
import com.caldetor.livechess.api.LiveChessRelease;
import com.caldetor.livechess.api.LiveChessSettings;
import com.caldetor.livechess.fx.LiveChess;
import com.caldetor.livechess.ui.UpdatePopup;
import com.caldetor.livechess.ui.UpdateProgress;
import com.caldetor.platform.ModuleContext;

import javafx.application.Platform;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

public class WindowMenu extends Menu {
	public WindowMenu() {
		super("Window");

		ModuleContext context = ServiceAccess.get(ModuleContext.class);
		if (context.getLoader() != null) {
			getItems().addAll(
				updateMenu()
			);
		}
		getItems().add(aboutMenu());
	}
	
	private MenuItem updateMenu() {
		MenuItem retv  = new MenuItem("Check for updates");

		retv.setOnAction(
			event -> {
				LiveChessSettings settings = ServiceAccess.get(LiveChessSettings.class);
				// The check completes later. On failure, the message is posted through
				// Platform.runLater so it reaches the JavaFX thread.
				new UpdateCheck(settings.getUpdateURI(), settings.getUserAgent()).check().whenComplete((status, error) -> {
					if (error != null) {
						Platform.runLater(() -> ServiceAccess.get(LiveChess.class).info("DGT LiveChess Update", "Can not retrieve update information"));
					} else {
						LiveChessRelease release = ServiceAccess.get(LiveChessRelease.class);
						// A newer full release takes precedence. Only when there is none is the
						// auto-update release compared, and autoUpdate may be null.
						if (release.isBefore(status.release)) {
							UpdatePopup.show(settings, release, status, status.width, status.height);
						} else if (status.autoUpdate != null && release.isBefore(status.autoUpdate.release)){
							UpdateProgress.show(status.autoUpdate, settings, release,  "Installing minor updates of DGT LiveChess");
						} else {
							Platform.runLater(() -> ServiceAccess.get(LiveChess.class).info("DGT LiveChess Update", "You have the most recent version"));
						}
					}
				});
			}
		);

		return retv;
	}

	private MenuItem aboutMenu() {
		MenuItem retv  = new MenuItem("About DGT LiveChess");

		retv.setOnAction(event -> ServiceAccess.get(LiveChess.class).showDocument("http://localhost:1982/doc/index.html"));

		return retv;
	}
}
