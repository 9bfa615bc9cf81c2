/*
 * Checks that a node added to a GridLayoutUI after row() is placed in row index 0 once a layout is
 * applied through ui(...).
 */
package com.caldetor.ui.javafx.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.UISetting;

import javafx.css.Styleable;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;

import org.junit.jupiter.api.Test;

class GridLayoutUITest {

	@Test
	void aNodeAddedToTheGridAfterRowGoesIntoThatRow() {
		GridLayoutUI grid = new GridLayoutUI();
		grid.row();
		Region node = new Region();
		grid.add(FXNodeUI.fx(node));
		// This layout gives no setting for any row and styles nothing, so only placement is under
		// test.
		grid.ui(new Layout() {
			public UISetting getSetting(Object row, String suffix) {
				return null;
			}

			protected void styleable(Styleable node, String style, Object row, UISetting setting) {
			}
		});
		assertEquals(0, GridPane.getRowIndex(node));
	}
}
