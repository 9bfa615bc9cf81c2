package com.caldetor.ui.javafx.factory;

import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;

/**
 * A cell whose subclass shows an editor as its graphic while editing; the editor goes when the
 * edit ends.
 */
public abstract class EditTableCell<S, T> extends TableCell<S, T> {

	@Override
	public void startEdit() {
		super.startEdit();
		setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
	}

	@Override
	public void commitEdit(T newValue) {
		super.commitEdit(newValue);
		endEdit();
	}

	@Override
	public void cancelEdit() {
		super.cancelEdit();
		endEdit();
	}

	private void endEdit() {
		setGraphic(null);
		setContentDisplay(ContentDisplay.TEXT_ONLY);
	}
}
