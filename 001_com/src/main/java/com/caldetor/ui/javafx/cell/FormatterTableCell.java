/*
 * Shows a table item as formatted text and, when an option supplier is given, edits it in a text
 * field with autocompletion. The cell text is bound to a formatting observable whose source
 * follows the item, and editing commits whatever value the autocompletion left in a temporary
 * property once the field loses focus.
 */
package com.caldetor.ui.javafx.cell;

import com.caldetor.ui.core.factory.EditableTableCell;
import com.caldetor.ui.core.layout.OptionSupplier;
import com.caldetor.ui.util.format.FormattingObservable;
import com.caldetor.ui.util.format.ObjectFormatter;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.TextField;

public class FormatterTableCell<S, T> extends EditableTableCell<S, T> {

	private FormattingObservable<T> formatted;

	private ObjectFormatter<T> formatter;

	private OptionSupplier<T> filter;

	public FormatterTableCell (final ObjectFormatter<T> format) {
		this(format, null);
	}

	public FormatterTableCell (final ObjectFormatter<T> format, final OptionSupplier<T> filter) {
		this.formatter = format;
		this.filter = filter;
		this.setAlignment(Pos.BASELINE_LEFT);
		this.formatted = format.observable();
		this.textProperty().bind(formatted);
	}

	@Override
	public void startEdit () {
		// Without a supplier there are no options to pick from, so the cell never enters editing.
		if (filter == null) {
			return;
		}
		super.startEdit();
	}

	@Override
	protected Node createEdit () {
		final TextField textField = new TextField();
		// Keeps the field inside the cell, less the graphic-text gap on both sides.
		textField.setMinWidth(this.getWidth() - this.getGraphicTextGap() * 2);
		textField.setText(formatter.toString(getItem()));
		// Starts at the current item; AutoComplete writes picked options into it, so text typed
		// without picking an option commits the unchanged item.
		final ObjectProperty<T> property = new SimpleObjectProperty<>(getItem());
		AutoComplete.setup(textField, formatter, filter, property);
		textField.focusedProperty().addListener((observable, oldValue, newValue) -> {
			if (!newValue) {
				commitEdit(property.get());
			}
		});
		return textField;
	}

	@Override
	protected void updateItem (final T object, final boolean empty) {
		super.updateItem(object, empty);
		formatted.setSource(empty ? null : object);
	}

}
