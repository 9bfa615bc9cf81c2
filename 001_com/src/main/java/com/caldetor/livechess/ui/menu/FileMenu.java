/*
 * Builds the File menu. The add and remove tournament items carry no handlers here; the getters
 * expose them to callers. A Restart item is added only under development settings. A Quit item
 * follows a separator on every platform except macOS.
 */
package com.caldetor.livechess.ui.menu;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.LiveChessSettings;
import com.caldetor.livechess.fx.LiveChess;
import com.caldetor.platform.OSType;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

public class FileMenu extends Menu {
	private MenuItem deleteTournament;
	private MenuItem addTournament;

	public FileMenu() {
		super("File");
		
		getItems().setAll(
				addTournament = new MenuItem("New tournament"),		
				deleteTournament = new MenuItem("Remove tournament")
				);
		
		LiveChessSettings settings = ServiceAccess.get(LiveChessSettings.class);
		if (settings.isDevelopment()) {
			getItems().add(restartMenu());
		}
		
		
		// macOS gets no Quit entry here, so the separator is skipped as well.
		if (OSType.TYPE != OSType.MacOs) {
			getItems().addAll(
				new SeparatorMenuItem(),
				quitMenu()
			);
		}
	}

	public MenuItem getAddTournament() {
		return addTournament;
	}

	public MenuItem getDeleteTournament() {
		return deleteTournament;
	}
	
	public MenuItem restartMenu() {
		MenuItem retv  = new MenuItem("Restart");

		// The LiveChess service is looked up when the item fires, not when the menu is built.
		retv.setOnAction(event -> ServiceAccess.get(LiveChess.class).restart());

		return retv;
	}
	
	public MenuItem quitMenu() {
		MenuItem retv  = new MenuItem("Quit");

		retv.setOnAction(event -> ServiceAccess.get(LiveChess.class).quit());
		// SHORTCUT_DOWN means Command on macOS and Control elsewhere, so the shortcut reads Ctrl+Q
		// wherever this item exists.
		retv.setAccelerator(new KeyCodeCombination(KeyCode.Q, KeyCombination.SHORTCUT_DOWN));

		return retv;
	}

	
}
