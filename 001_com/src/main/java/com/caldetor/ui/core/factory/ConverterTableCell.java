/*
 * Shows an item as text through a StringConverter and edits it in a TextField. The field's
 * TextFormatter uses the same converter, so the text is parsed back into T when it is committed.
 */
package com.caldetor.ui.core.factory;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.input.KeyEvent;
import javafx.util.StringConverter;

public class ConverterTableCell<S, T> extends EditableTableCell<S, T> {

	private StringConverter<T> converter;

	public ConverterTableCell(StringConverter<T> converter) {
		this.converter = converter;
		setAlignment(Pos.BASELINE_LEFT);
	}

	@Override
	protected void updateItem(T item, boolean empty) {
		super.updateItem(item, empty);

		// Empty rows and null items both show no text, and the converter is never called with
		// null.
		if (empty || item == null) {
			setText(null);
		} else {
			setText(converter.toString(item));
		}
	}

	@Override
	protected Node createEdit() {
		var field = new TextField();
		// The field fills the cell less one text gap on each side; a 100-wide cell with a gap of 4
		// gives 92.
		field.setMinWidth(getWidth() - getGraphicTextGap() * 2);
		var formatter = new TextFormatter<>(converter);
		field.setTextFormatter(formatter);
		// The field starts from the current item, so an unchanged commit writes back the same
		// value.
		formatter.setValue(getItem());

		// Losing focus commits the value, so clicking away keeps the edit instead of dropping it.
		field.focusedProperty().addListener((ob, ov, nv) -> {
			if (!nv) {
				field.commitValue();
				commitEdit(formatter.getValue());
			}
		});

		field.addEventFilter(KeyEvent.KEY_PRESSED, e -> {
			switch (e.getCode()) {
			case ENTER: {
				field.commitValue();
				commitEdit(formatter.getValue());
				// Consuming Enter and Escape keeps the table from handling the same key again.
				e.consume();
				return;
			}
			case ESCAPE:
				field.cancelEdit();
				cancelEdit();
				e.consume();
				return;
			default:
				return;
			}
		});

		return field;
	}
}
