package com.caldetor.ui.javafx.factory;

import com.caldetor.chess.javafx.ConstantsUtil;
import com.caldetor.chess.util.Constant;
import com.caldetor.ui.util.i18n.I18NUtil;

import javafx.scene.control.ComboBox;
import javafx.scene.input.KeyCode;

/**
 * A {@link TableCell} that is used to display a cell that edits as a
 * {@link ComboBox}. It uses {@link ConstantsUtil} to populate the
 * {@link ComboBox} and automatically attempts to watch for cancel (escape)
 * and commit (enter &amp; lost focus) semantics.
 *
 */
public class ConstantTableCell<S, C extends Constant>
    extends
    EditTableCell<S, C>
{

    /** The {@link ComboBox} field to use while editing */
    private ComboBox<C> field;
    /** The type of constant served up by this cell. */
    private Class<C> type;

    /**
     * Construct a cell that can provide values of the specified {@link Constant}
     * type.
     *
     * @param type The type of {@link Constant} that this cell can store.
     */
    public ConstantTableCell(Class<C> type) {
        this.type = type;
    }

    /**
     *
     * @see EditTableCell#startEdit()
     */
    public void startEdit() {
        super.startEdit();

        // The combo box is built on the first edit and reused afterwards, so its key and focus
        // handlers are attached only once.
        if (field == null) {
            createField();
        }

        // Reset to the current item on every edit so a value left from an earlier, cancelled edit
        // is not shown.
        field.setValue(getItem());

        setGraphic(field);

        // Give the field focus so editing can start.
        field.requestFocus();
    }

    /**
     * Helper method to build the field for this cell.
     */
    private void createField() {

        field = new ComboBox<C>();
        field.setEditable(true);
        ConstantsUtil.setup(type, field);

        // Cell width is read only when the field is first built; a later column resize does not
        // change it. Example: a 120 wide cell with a gap of 4 gives 112.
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
            // Guarded by isEditing() so losing focus after Escape or Enter, which already ended
            // the edit, does not commit a second time.
            if (!newValue && isEditing()) {
                commitEdit(field.getValue());
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateItem(C item, boolean empty) {
        super.updateItem(item, empty);

        // A null item on a filled row shows blank text instead of being passed to I18NUtil.
        if (empty || item == null) {
            setText(null);
        }
        else {
            setText(I18NUtil.toString(item, null));
        }
    }
}
