/*
 * Swaps the cell's graphic for an editor while an edit is under way. startEdit saves the current
 * graphic and content display, and commitEdit and cancelEdit put them back.
 */
package com.caldetor.ui.core.factory;

import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;

public abstract class EditableTableCell<S, T> extends TableCell<S, T> {

	private Node graphic;
	private ContentDisplay display;

	public EditableTableCell() {
	}

	@Override
	public void startEdit() {
		// Editing starts only if the cell, its column, its row and the table are all editable;
		// otherwise nothing changes.
		if (!isEditable() || !getTableColumn().isEditable() || !getTableRow().isEditable()
				|| !getTableView().isEditable()) {
			return;
		}
		super.startEdit();
		graphic = getGraphic();
		display = getContentDisplay();

		// A new editor is created for each edit and gets focus right away.
		setGraphic(createEdit());
		setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		getGraphic().requestFocus();
	}

	@Override
	public void commitEdit(T newValue) {
		super.commitEdit(newValue);
		setGraphic(graphic);
		setContentDisplay(display);
	}

	@Override
	public void cancelEdit() {
		super.cancelEdit();
		setGraphic(graphic);
		setContentDisplay(display);
	}

	/**
	 * Called once for each started edit; it returns the node shown while editing.
	 */
	protected abstract Node createEdit();

}
