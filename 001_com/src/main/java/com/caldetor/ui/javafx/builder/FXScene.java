/*
 * Gives access to a scene and, by default, its window.
 */
package com.caldetor.ui.javafx.builder;

import javafx.scene.Scene;
import javafx.stage.Window;

public interface FXScene {
	
	public Scene getScene ();
	
	public default Window getWindow() {
		return getScene().getWindow();
	}

}
