/*
 * Adapts any node to UIView by resolving the node's scene; close shuts the window found through
 * getWindow, which must be a Stage.
 */
package com.caldetor.ui.javafx.menu;

import com.caldetor.ui.core.UIView;
import com.caldetor.ui.javafx.builder.FXScene;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class FXMenuView implements UIView, FXScene {
	private Node node;


	public FXMenuView(Node node) {
		this.node = node;
	}

	@Override
	public void close() {
		Stage stage = (Stage) getWindow();
		stage.close();
	}

	@Override
	public Scene getScene() {
		return node.getScene();
	}


}
