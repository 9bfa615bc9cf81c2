package com.caldetor.ui.javafx.factory;

import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.input.KeyCode;
import javafx.util.StringConverter;

/**
 * A table cell, which uses a {@link StringConverter} for converting values and
 * and a {@link TextFormatter} to limit edits to the field, to manage data in a
 * column of type T.
 *
 */
public class StringConverterTableCell<S, T>
    extends
    TableCell<S, T>
{

        /** The {@link TextField} field to use while editing */
    private TextField field;
    /** The converter that this cell will use to convert. */
    private StringConverter<T> converter;
    /**
     * The formatter that this cell uses to limit what goes in the field during
     * an edit.
     */
    private TextFormatter<T> textFormatter;

    /**
     * Construct a cell that can provide values of the specified converter.
     *
     * @param converter The converter for the type that is stored.
     */
    public StringConverterTableCell(StringConverter<T> converter) {
        this.converter = converter;
        // This formatter is replaced by the one made with the field; startEdit always builds the
        // field before setting a value.
        this.textFormatter = new TextFormatter<T>(converter);
    }

    /**
     * {@inheritDoc}
     * <p>
     * The edit field uses a {@link TextFormatter} to convert the entered
     * text.
     *
     * @see TableCell#startEdit()
     */
    public void startEdit() {
        super.startEdit();

        if (field == null) {
            createField();
        }

        // Setting the formatter value refreshes the field text through the converter.
        textFormatter.setValue(getItem());

        setGraphic(field);

        // Give the field focus so editing can start.
        field.requestFocus();
    }

    /**
     * Helper method to build the field for this cell.
     */
    private void createField() {

        field = new TextField();
        field.setEditable(true);
        // The field gets its own formatter, and the commit handlers and startEdit read their value
        // from it.
        this.textFormatter = new TextFormatter<>(converter);
        field.setTextFormatter(this.textFormatter);

        field.setMinWidth(getWidth() - this.getGraphicTextGap() * 2);

        // Add the event handlers to capture cancel and commit events.
        field.setOnKeyPressed(event -> {
            if (event.getCode() == KeyCode.ESCAPE) {
                // Reverts the field text to the formatter's last committed value before the cell
                // leaves edit mode.
                field.cancelEdit();
                cancelEdit();
            }
            else if (event.getCode() == KeyCode.ENTER) {
                // commitValue parses the typed text through the converter first; without it
                // getValue would still hold the value from before typing.
                field.commitValue();
                commitEdit(textFormatter.getValue());
            }
        });
        field.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue && isEditing()) {
                // Same parse step as Enter, so a click elsewhere keeps what was typed.
                field.commitValue();
                commitEdit(textFormatter.getValue());
            }
        });
    }

    /**
     *
     * @see TableCell#cancelEdit()
     */
    @Override
    public void cancelEdit() {
        super.cancelEdit();
        // Removes the editor so the text set by updateItem is visible again.
        setGraphic(null);
    }

    /**
     *
     * @see TableCell#commitEdit(java.lang.Object)
     */
    @Override
    public void commitEdit(T newValue) {
        super.commitEdit(newValue);
        // Drops the editor graphic once the value is committed.
        setGraphic(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);

        // Unlike the combo box cells, a null item on a filled row is still passed to the
        // converter.
        if (empty) {
            setText(null);
        }
        else {
            setText(converter.toString(item));
        }
    }
}
