/*
 * Fires synthetic key presses and mouse clicks at an ItemView of move strings and checks the index
 * its focus model reports. Each test shows the view on a Stage, runs inside Fx.run and closes the
 * stage at the end.
 */
package com.caldetor.chess.javafx.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldetor.ui.util.Fx;

import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.scene.Scene;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.PickResult;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class ItemViewTest {

	/**
	 * Showing the view on a sized Stage lays its cells out, which the clicks need for their scene
	 * coordinates.
	 */
	private static Stage show(ItemView<?> view, double width, double height) {
		Stage stage = new Stage();
		stage.setScene(new Scene(view, width, height));
		stage.show();
		return stage;
	}

	/**
	 * A KEY_PRESSED with empty text and no modifier keys, fired straight at the view.
	 */
	private static void key(ItemView<?> view, KeyCode code) {
		Event.fireEvent(view, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code, false, false, false, false));
	}

	@Test
	void keysAndClicksMoveTheFocusedItem() throws Exception {
		Fx.run(() -> {
			ItemView<String> view = new ItemView<>();
			view.getItems().setAll("e4", "e5", "Nf3", "Nc6");
			Stage stage = show(view, 400, 100);
			ItemViewFocusModel<String> focus = view.getFocusModel();

			// With four items, HOME goes to 0, RIGHT to 1, END to the last index 3, and LEFT back
			// to 2.
			key(view, KeyCode.HOME);
			assertEquals(0, focus.getFocusedIndex());
			key(view, KeyCode.RIGHT);
			assertEquals(1, focus.getFocusedIndex());
			key(view, KeyCode.END);
			assertEquals(3, focus.getFocusedIndex());
			key(view, KeyCode.LEFT);
			assertEquals(2, focus.getFocusedIndex());

			ItemCell<String> first = view.getItemCell(0);
			Point2D p = first.localToScene(first.getWidth() / 2, first.getHeight() / 2);
			// A single primary click at the centre of the first cell, with a PickResult naming
			// that cell, moves focus from 2 back to 0.
			Event.fireEvent(first, new MouseEvent(MouseEvent.MOUSE_CLICKED, p.getX(), p.getY(), 0, 0,
					MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, true, false, false,
					new PickResult(first, p.getX(), p.getY())));
			assertEquals(0, focus.getFocusedIndex());
			stage.close();
		});
	}

	@Test
	void aClickAfterAnInsertFocusesTheClickedItem() throws Exception {
		Fx.run(() -> {
			ItemView<String> view = new ItemView<>();
			view.getItems().setAll("e4", "e5");
			Stage stage = show(view, 400, 100);
			view.getItems().add(0, "d4");

			// After d4 is inserted at 0, e5 sits at index 2; the click must focus 2, not the index
			// 1 that e5 held when first shown.
			ItemCell<String> e5 = view.getItemCell(2);
			Point2D p = e5.localToScene(e5.getWidth() / 2, e5.getHeight() / 2);
			Event.fireEvent(e5, new MouseEvent(MouseEvent.MOUSE_CLICKED, p.getX(), p.getY(), 0, 0,
					MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, true, false, false,
					new PickResult(e5, p.getX(), p.getY())));
			assertEquals(2, view.getFocusModel().getFocusedIndex());
			stage.close();
		});
	}

	@Test
	void downInAOneColumnWrappingViewMovesOneRow() throws Exception {
		Fx.run(() -> {
			ItemView<String> view = new ItemView<>();
			view.setWrapping(true);
			view.getItems().setAll("move 1", "move 2", "move 3", "move 4");
			// At 60 wide the wrapped view is expected to hold one item per row, so DOWN from index
			// 0 steps to index 1.
			Stage stage = show(view, 60, 300);
			ItemViewFocusModel<String> focus = view.getFocusModel();

			key(view, KeyCode.HOME);
			key(view, KeyCode.DOWN);
			assertEquals(1, focus.getFocusedIndex());
			stage.close();
		});
	}
}
