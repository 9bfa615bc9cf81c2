/*
 * A stack pane with an observable title and no menu bar by default. Subclasses override getMenuBar
 * to supply one for the given stage.
 */
package com.caldetor.livechess.ui;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.Node;
import javafx.scene.control.MenuBar;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

public class MainPane extends StackPane {

	private StringProperty titleProperty = new SimpleStringProperty();	
	
	public MainPane() {
	}

	public MainPane(Node node) {
		super(node);
	}

	public MenuBar getMenuBar(Stage stage) {
		return null;
		
	}
	
	public StringProperty titleProperty() {
		return titleProperty;
	}
	

}
