/*
 * Edits a Chess960 setup with a combo box of three choices plus a number field that is shown only
 * for the numbered choice. The value, validity and editable properties belong to the control and
 * are shared with the inner skin. The skin's listeners keep them in step: a new value updates the
 * combo box and number, a combo choice sets the value, and a number committed while the numbered
 * choice is shown sets the value as well. A cleared number marks the field invalid instead of
 * changing the value.
 */
package com.caldetor.livechess.fx.component;

import com.caldetor.livechess.api.constants.Chess960Setup;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.layout.HBox;
import javafx.util.StringConverter;

public class Chess960Field extends Control {

	/**
	 * The order matters: index 0 is standard, 1 is numbered and 2 is any. The listeners compare
	 * combo values to these elements by reference, so the combo box must hold these same String
	 * instances.
	 */
	private static String[] VALUES = new String[] {
		"standard chess position",
		"960 position",
		"any 960 position"
	};
	
	private ObjectProperty<Chess960Setup> valueProperty;
	private BooleanProperty validProperty;
	private BooleanProperty editableProperty;

	public Chess960Field() {
		valueProperty = new SimpleObjectProperty<>(this, "value");
		// The field starts out not valid but editable.
		validProperty = new SimpleBooleanProperty();
		editableProperty = new SimpleBooleanProperty(true);
		setSkin( new Chess960FieldSkin() );
	}
	
	public ObjectProperty<Chess960Setup> valueProperty() {
		return valueProperty;
	}
	
	public Chess960Setup getValue() {
		return valueProperty().get();
	}
	
	public void setValue( Chess960Setup value ) {
		valueProperty().set(value);
	}

	private static class Chess960Converter extends StringConverter<Integer> {

		@Override
		public String toString(Integer object) {
			if (object == null) {
				return "";
			}
			return object.toString();
		}

		@Override
		public Integer fromString(String string) {
			// Text that is empty after trimming converts to null. For example, " 42 " gives 42,
			// while "961" throws IllegalArgumentException and non-numeric text fails in
			// `parseInt`.
			string = string.trim();
			if (string.length() == 0) {
				return null;
			}
			int value = Integer.parseInt(string);
			if (value < 1 || value > 960) {
				throw new IllegalArgumentException();
			}
			return value;
		}

	}
	
	private class Chess960FieldSkin implements Skin<Chess960Field> {

		private ComboBox<String> options;
		private TextFormatter<Integer> formatter;
		private TextField nr;
		private HBox node;

		public Chess960FieldSkin() {
			super();
			this.options = new ComboBox<>();
			this.formatter = new TextFormatter<>(new Chess960Converter());
			this.nr = new TextField();

			options.getItems().addAll(VALUES);
			
			// When the control is not editable, the combo box is disabled and the number field
			// becomes read-only.
			options.disableProperty().bind( editableProperty.not() );

			nr.setTextFormatter(formatter);
			nr.setPrefWidth(60);
			nr.setVisible(false);
			nr.editableProperty().bind( editableProperty );

			node = new HBox( options, nr );
			node.setAlignment(Pos.BASELINE_LEFT);
			node.setSpacing(5);

			// Validity is shown only by toggling the "input-error" class on the number field.
			validProperty.addListener( (c, o, n) -> {
				if (n) {
					nr.getStyleClass().remove("input-error");
				} else {
					nr.getStyleClass().add("input-error");
				}
			});
			
			valueProperty.addListener( (ob, ov, nv) -> {
				if (nv == null) {
					options.setValue(null);
				} else if (nv == Chess960Setup.ANY) {
					options.setValue(VALUES[2]);
				} else if (nv == Chess960Setup.STANDARD_CHESS) {
					// Choosing standard chess also resets the number field to 518, so that number
					// is shown if the numbered choice is picked later.
					formatter.setValue(518);
					options.setValue(VALUES[0]);
				} else {
					Chess960Setup.Chess960Position position = (Chess960Setup.Chess960Position)nv;
					// The number is set before the combo choice, so the combo listener's
					// `setNumber` call reads the new number.
					formatter.setValue(position.getNr());
					options.setValue(VALUES[1]);
				}
			});

			options.valueProperty().addListener( (c, o, n) -> {
				if (n == null) {
					nr.setVisible(false);
					// Clearing the choice hides and resets the number field and marks the control
					// valid, but leaves the value property unchanged.
					formatter.setValue(518);
					options.setValue(null);
					validProperty.set(true);
				} else if (n == VALUES[1]) {
					// Reveals the number field and takes its number as the value.
					nr.setVisible(true);
					setNumber(formatter.getValue());
				} else {
					nr.setVisible(false);
					if (n == VALUES[0]) {
						valueProperty.set(Chess960Setup.STANDARD_CHESS);
					} else {
						valueProperty.set(Chess960Setup.ANY);
					}
					validProperty.set(true);
				}
			});

			// A committed number sets the value while the numbered choice is shown.
			formatter.valueProperty().addListener( (c, o, n) -> {
				// Numbers committed while another choice is selected are kept only in the
				// formatter and do not reach the value.
				if (options.getValue() == VALUES[1]) {
					setNumber(n);
				}
			});
		}

		/**
		 * An empty number leaves the value as it is and flags the field invalid.
		 */
		private void setNumber(Integer number) {
			if (number != null) {
				// The number is passed to `Chess960Setup.valueOf` as decimal text, for example
				// "42".
				valueProperty.set(Chess960Setup.valueOf(number.toString()));
			}
			validProperty.set(number != null);
		}

		@Override
		public Chess960Field getSkinnable() {
			return Chess960Field.this;
		}


		@Override
		public Node getNode() {
			return node;
		}

		@Override
		public void dispose() {
		}

	}

	public BooleanProperty editableProperty() {
		return editableProperty;
	}

	public void setEditable( boolean b ) {
		editableProperty().set(b);
	}

	public boolean isEditable() {
		return editableProperty().get();
	}
}
