/*
 * Shows each list item as text from an object formatter, by binding the cell text to a formatting
 * observable.
 */
package com.caldetor.ui.javafx.cell;

import com.caldetor.ui.util.format.FormattingObservable;
import com.caldetor.ui.util.format.ObjectFormatter;

import javafx.scene.control.ListCell;

public class FormatterListCell<T> extends ListCell<T> {
	
	private FormattingObservable<T> formatted;

	public FormatterListCell (ObjectFormatter<T> format) {
		this.formatted = format.observable();
		this.textProperty().bind(formatted);
	}
	
	@Override
	protected void updateItem (T object, boolean empty) {
		super.updateItem(object, empty);
		// Empty cells get a null source, so a reused cell drops its previous item's text.
		formatted.setSource(empty ? null : object);
	}

}
