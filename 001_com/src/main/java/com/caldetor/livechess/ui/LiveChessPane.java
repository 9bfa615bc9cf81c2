/*
 * A MainPane whose menu bar holds a file menu and a serial-port menu. It also keeps a property for
 * the object currently in focus, which listeners can observe.
 */
package com.caldetor.livechess.ui;

import com.caldetor.livechess.ui.menu.FileMenu;
import com.caldetor.livechess.ui.menu.SerialPortMenu;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.MenuBar;
import javafx.stage.Stage;

public class LiveChessPane extends MainPane {

	private ObjectProperty<Object> currentObjectProperty = new SimpleObjectProperty<>();
	
	public LiveChessPane() {		
	}

	public LiveChessPane(String title, Node node) {
		super(node);
	}
	
	public ObjectProperty<Object> currentObjectProperty() {
		return currentObjectProperty;
	}

	@Override
	public MenuBar getMenuBar(Stage stage) {
		return liveChessMenuBar(stage, this);
	}

	public static MenuBar liveChessMenuBar(Stage stage, LiveChessPane pane) {
		// Each call builds a new bar with new menus, so two stages never share menu instances.
		return new MenuBar(
				new FileMenu(),
				new SerialPortMenu());
	}
	
	public void requestActiveObject(Object object) {
	}
	

}
