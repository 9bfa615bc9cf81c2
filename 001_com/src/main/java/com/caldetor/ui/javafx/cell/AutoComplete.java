package com.caldetor.ui.javafx.cell;

import com.caldetor.ui.core.layout.OptionSupplier;
import com.caldetor.ui.util.filter.FilterMatcher;
import com.caldetor.ui.util.filter.MatchType;
import com.caldetor.ui.util.format.ObjectFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.property.Property;
import javafx.geometry.Point2D;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.stage.Popup;
import javafx.util.Callback;

/**
 * Links a text field to a value property through a popup of matching options; the field shows the
 * formatted value except while the user types.
 */
public class AutoComplete<V> {

	private Property<V> valueProperty;

	private Popup popup = new Popup();

	private ListView<V> list = new ListView<>();

	/**
	 * Set while this class writes the text or the value, so its own listeners ignore those changes
	 * instead of searching or resetting again.
	 */
	private boolean updating;

	private TextField textField;

	private ObjectFormatter<V> formatter;

	private OptionSupplier<V> supplier;

	public static <V> AutoComplete<V> setup (final TextField textField, final ObjectFormatter<V> formatter, final OptionSupplier<V> filter, final Property<V> property) {

		return new AutoComplete<V>(textField, formatter, v -> { return new FormatterListCell<>(formatter); }, filter, property);

	}

	/**
	 * Create listeners and setup autocompletion for the text field for the list provider.
	 * It gives the possibility to override the standard cell outputs, as it is needed sometimes.
	 * 
	 * @param textField
	 * @param formatter
	 * @param cell
	 * @param filter
	 * @param property
	 */
	private AutoComplete (final TextField textField, final ObjectFormatter<V> formatter, final Callback<ListView<V>, ListCell<V>> cell, final OptionSupplier<V> filter, final Property<V> property) {

		this.textField = textField;
		this.formatter = formatter;
		this.supplier = filter;
		this.valueProperty = property;

		// setup the cell factory used to format the cell output
		list.setCellFactory(cell);

		// setup the list display list
		list.setMaxHeight(120);

		popup.getContent().setAll(list);
		popup.addEventFilter(KeyEvent.KEY_PRESSED, e -> {
			final KeyCode key = e.getCode();
			switch (key) {
			// Escape restores the text of the current value; Tab keeps the highlighted option, or
			// restores the text if none is highlighted, then moves focus.
			case ESCAPE:
				popup.hide();
				init();
				e.consume();
				break;
			case TAB:
				popup.hide();
				final V item = list.getSelectionModel().getSelectedItem();
				if (item != null) {
					select(item);
				} else {
					init();
				}
				e.consume();
				// set traverse focus to next field
				traverse(e.isShiftDown());
				break;
			case ENTER:
				popup.hide();
				// With nothing highlighted this sets the value to null and clears the field to the
				// formatted null.
				select(list.getSelectionModel().getSelectedItem());
				e.consume();
				traverse(false);
				break;
			default:
				break;
			}
		});

		// the field to edit
		textField.textProperty().addListener(observable -> {
			// Only edits made while the field has focus start a search, so text set from outside
			// never opens the popup.
			if (!textField.isFocused()) {
				return;
			}
			if (updating) {
				return;
			}
			try {
				updating = true;
				search(textField.getText());
			} finally {
				updating = false;
			}
			doPopup();
		});
		textField.focusedProperty().addListener(observable -> {
			if (!textField.isFocused()) {
				popup.hide();
			}
		});

		// the list interaction
		list.addEventHandler(MouseEvent.MOUSE_CLICKED, e -> {
			popup.hide();
			select(list.getSelectionModel().getSelectedItem());
			e.consume();
		});

		// Outside changes to the value rewrite the text; changes made by select are skipped
		// because updating is set.
		valueProperty.addListener(observable -> {
			init();
		});

		init();

	}

	private void doPopup () {
		// The popup opens just below the field at its inner left edge; e.g. width 200 with insets
		// 5 and 5 gives a list 190 wide.
		final Point2D p = textField.localToScreen(0, 0);
		list.setPrefWidth(textField.getWidth() - textField.getInsets().getLeft() - textField.getInsets().getRight());
		// Nothing is preselected, so Enter without choosing an option selects null.
		list.getSelectionModel().clearSelection();
		popup.show(textField, p.getX() + textField.getInsets().getLeft(), p.getY() + textField.getHeight());
	}

	private void init () {
		if (updating) {
			return;
		}
		try {
			updating = true;
			textField.setText(formatter.toString(valueProperty.getValue()));
		} finally {
			updating = false;
		}
	}

	private void select (final V item) {
		if (updating){
			return;
		}
		try {
			updating = true;
			textField.setText(formatter.toString(item));
			valueProperty.setValue(item);
		} finally {
			updating = false;
		}
	}

	/**
	 * Moves the focus from the field as Tab, or Shift+Tab, does: the popup is hidden, so the key
	 * reaches the field itself.
	 */
	private void traverse (final boolean previous) {
		textField.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.TAB, previous, false, false, false));
	}

	private void search (final String text) {
		final FilterMatcher matcher = FilterMatcher.parse(text);
		// Options are matched on their formatted text, the same text the list cells show.
		final List<V> values = new ArrayList<>(supplier.get(o -> {
			final String output = formatter.toString(o);
			return matcher.matches(output) != MatchType.NOMATCH;
		}));
		// Copied before sorting so the supplier's list is left untouched; the formatter doubles as
		// the comparator.
		Collections.sort(values, formatter);
		list.itemsProperty().get().setAll(values);
	}

}
