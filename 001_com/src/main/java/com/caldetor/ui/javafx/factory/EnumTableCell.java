package com.caldetor.ui.javafx.factory;

import com.caldetor.chess.javafx.EnumUtil;
import com.caldetor.ui.util.i18n.I18NUtil;

import javafx.scene.control.ComboBox;
import javafx.scene.input.KeyCode;

/**
 * A {@link TableCell} that is used to display an editable cell that edits as a
 * {@link ComboBox}. It uses {@link EnumUtil} to populate the
 * {@link ComboBox} and automatically attempts to watch for cancel (escape)
 * and commit (enter &amp; lost focus) semantics.
 *
 */
public class EnumTableCell<S, E extends Enum<E>>
    extends
    EditTableCell<S, E>
{

    /** The {@link ComboBox} field to use while editing */
    private ComboBox<E> field;
    /** The type that this holds. */
    private Class<E> type;

    /**
     * Construct a table cell that can provide values of the specified type.
     *
     * @param type The type this holds.
     */
    public EnumTableCell(Class<E> type) {
        this.type = type;
    }

    /**
     *
     * @see EditTableCell#startEdit()
     */
    public void startEdit() {
        super.startEdit();

        // The combo box is created once per cell and reused, so its handlers are never attached
        // twice.
        if (field == null) {
            createField();
        }

        // Loading the current item on each edit hides whatever was chosen in a cancelled edit.
        field.setValue(getItem());

        setGraphic(field);

        // Give the field focus so editing can start.
        field.requestFocus();
    }

    /**
     * Helper method to build the field for this cell.
     */
    private void createField() {

        field = new ComboBox<E>();
        field.setEditable(true);
        EnumUtil.setup(type, field);

        // Uses the cell width at first edit only. Example: a 120 wide cell with a gap of 4 gives
        // 112.
        field.setMinWidth(getWidth() - this.getGraphicTextGap() * 2);

        // Add the event handlers to capture cancel and commit events.
        field.setOnKeyPressed(event -> {
            if (event.getCode() == KeyCode.ESCAPE) {
                cancelEdit();
            }
            else if (event.getCode() == KeyCode.ENTER) {
                commitEdit(field.getValue());
            }
        });
        field.focusedProperty().addListener((observable, oldValue, newValue) -> {
            // Only a focus loss during an edit commits; Escape or Enter has already ended the
            // edit.
            if (!newValue && isEditing()) {
                commitEdit(field.getValue());
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateItem(E item, boolean empty) {
        super.updateItem(item, empty);

        // Empty rows and null values both show no text.
        if (empty || item == null) {
            setText(null);
        }
        else {
            setText(I18NUtil.toString(item, null));
        }
    }
}
