package com.caldetor.ui.javafx.cell;

import com.caldetor.ui.core.layout.UISetting;

import javafx.beans.property.Property;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;

/**
 * Instead of customizing the checkbox table cell, here the checkbox is totally
 * handled by the cell.<br>
 * <br>
 * Not sure how good this works with tricky bindings and non-observable values.
 * 
 * @param <S>
 */
public class BooleanTableCell<S> extends TableCell<S, Boolean> {

	private CheckBox checkbox = new CheckBox();

	private boolean updating = false;

	public BooleanTableCell(boolean allowNull, UISetting setting) {
		getStyleClass().add("check-box-table-cell");
		
		// The checkbox can only be clicked while the cell is editable.
		checkbox.disableProperty().bind(editableProperty().not());
		
		checkbox.setAllowIndeterminate(allowNull);
		// Clicks are written back only when the column's cell value is a writable Property;
		// otherwise only the checkbox changes.
		checkbox.setOnAction(event -> {
			if (updating){
				return;
			}
			if (isEmpty()) {
				return;
			}
			try {
				updating = true;
				// Indeterminate maps to null, which can only arise when nulls are allowed.
				final Boolean value = checkbox.isIndeterminate() ? null : checkbox.isSelected();
				final ObservableValue<Boolean> observed = getTableColumn().getCellObservableValue(getIndex());
				if (observed instanceof Property) {
					((Property) observed).setValue(value);
				}
			} finally {
				updating = false;
			}
		});

		setGraphic(checkbox);
		setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
	}

	@Override
	protected void updateItem(Boolean item, boolean empty) {
		super.updateItem(item, empty);
		if (empty) {
			checkbox.setVisible(false);
		} else {
			checkbox.setVisible(true);
			try {
				// Set while the item is shown, so the action handler does not write it back to
				// the row.
				updating = true;
				if (item != null) {
					// don't let indeterminate, also on wrong configuration
					checkbox.setIndeterminate(false);
					checkbox.setSelected(item);
				} else {
					// A null item shows as indeterminate when nulls are allowed, otherwise as
					// unchecked.
					checkbox.setIndeterminate(checkbox.isAllowIndeterminate());
					checkbox.setSelected(false);
				}
			} finally {
				updating = false;
			}
		}
	}

}
