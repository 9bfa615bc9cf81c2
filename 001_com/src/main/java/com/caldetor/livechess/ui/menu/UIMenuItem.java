/*
 * Factory for the Manage Serial Ports item, which opens a new SerialPortInfoWindow through the
 * LiveChess service.
 */
package com.caldetor.livechess.ui.menu;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.fx.LiveChess;

import javafx.scene.control.MenuItem;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

public class UIMenuItem {

	static MenuItem manageSerialPortMenuItem() {
		MenuItem retv = new MenuItem("Manage Serial Ports");
		retv.setOnAction(event -> ServiceAccess.get(LiveChess.class).window(new SerialPortInfoWindow(), null));
		// Each call returns a fresh item bound to Shortcut+M.
		retv.setAccelerator(new KeyCodeCombination(KeyCode.M, KeyCombination.SHORTCUT_DOWN));
		return retv;
	}

}
