/*
 * Checks that SelectionManager keeps its selected items within its source. Removing items from the
 * source list, or setting a new list on a ListProperty source, drops the selected items that are
 * gone, and sizeProperty follows. The header check box shows a partial selection as indeterminate
 * and, when fired, selects all items and then none. That last test builds a control, so it runs on
 * the JavaFX thread.
 */
package com.caldetor.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldetor.ui.util.selection.SelectionManager;

import java.util.List;

import javafx.beans.property.ListProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.junit.jupiter.api.Test;

class SelectionManagerTest {

	@Test
	void selectionKeepsOnlyItemsStillInTheSource() {
		ObservableList<String> source = FXCollections.observableArrayList("a", "b", "c");
		SelectionManager<String> selection = new SelectionManager<>(source);
		selection.getItems().setAll("a", "c");
		source.remove("c");
		assertEquals(List.of("a"), selection.getItems());
		// The size property follows the trimmed selection: one item is left.
		assertEquals(1, selection.sizeProperty().get());
	}

	@Test
	void replacingTheSourceListDropsWhatTheNewListLacks() {
		ListProperty<String> source = new SimpleListProperty<>(FXCollections.observableArrayList("a", "b"));
		SelectionManager<String> selection = new SelectionManager<>(source);
		selection.getItems().setAll("a", "b");
		// "b" stays selected, "a" is dropped, and "x" is not added, so items new to the source are
		// not selected.
		source.set(FXCollections.observableArrayList("b", "x"));
		assertEquals(List.of("b"), selection.getItems());
	}

	@Test
	void headerBoxSelectsAllOrNoneAndShowsPartialSelection() throws Exception {
		Fx.run(() -> {
			ObservableList<String> source = FXCollections.observableArrayList("a", "b");
			SelectionManager<String> selection = new SelectionManager<>(source);
			// An inner-class instance made with selection.new, so the box belongs to this manager.
			SelectionManager<String>.ListSelectionCheckBox box = selection.new ListSelectionCheckBox();
			selection.getItems().add("a");
			assertTrue(box.isIndeterminate());
			// From a partial selection, firing selects every source item, in source order.
			box.fire();
			assertEquals(source, selection.getItems());
			assertTrue(box.isSelected());
			// A second fire, from a full selection, clears it and leaves the box neither selected
			// nor indeterminate.
			box.fire();
			assertTrue(selection.getItems().isEmpty());
			assertFalse(box.isSelected() || box.isIndeterminate());
		});
	}
}
