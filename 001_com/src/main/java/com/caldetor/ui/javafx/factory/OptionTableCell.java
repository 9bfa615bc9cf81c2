package com.caldetor.ui.javafx.factory;

import com.caldetor.chess.javafx.SupplierItemListFilter;
import com.caldetor.chess.javafx.UIUtil;
import com.caldetor.ui.core.layout.OptionSupplier;
import com.caldetor.ui.util.format.FormattingObservable;
import com.caldetor.ui.util.format.ObjectFormatter;

import javafx.scene.control.ComboBox;
import javafx.scene.input.KeyCode;

/**
 * A {@link TableCell} that is used to display a cell that edits as a
 * {@link ComboBox}. The items in the {@link ComboBox} are provided by an
 * {@link OptionSupplier}.
 *
 */
public class OptionTableCell<S, T>
    extends
    EditTableCell<S, T>
{

    /** The {@link ComboBox} field to use while editing */
    private ComboBox<T> field;

    private OptionSupplier<T> source;

    private ObjectFormatter<T> formatter;

    private FormattingObservable<T> formatted;

    /**
     * Basic constructor.
     *
     * @param formatter
     * @param supplier
     */
    public OptionTableCell(ObjectFormatter<T> formatter, OptionSupplier<T> supplier) {
        this.formatter = formatter;
        this.source = supplier;
        // Text is bound to the formatter's observable, so this cell must never call setText;
        // setting a bound property throws.
        formatted = formatter.observable();
        textProperty().bind(this.formatted);
    }

    /**
     *
     * @see EditTableCell#startEdit()
     */
    public void startEdit() {
        super.startEdit();

        // Built on the first edit and reused, so the handlers below are attached only once.
        if (field == null) {
            createField();
        }

        field.setValue(getItem());

        setGraphic(field);

        // Give the field focus so editing can start.
        field.requestFocus();
    }

    /**
     * Helper method to build the field for this cell.
     */
    private void createField() {

        field = new ComboBox<>();
        field.setEditable(true);
        // The filter asks the supplier for items, always with a null argument, and shows each item
        // with the same formatter as the cell text.
        UIUtil.setup(field,
            new SupplierItemListFilter<T>(
                    // Create a supplier that passes in null.
                    () -> source.get(null),
                    formatter::toString)
        );

        // Cell width is read once, when the field is built. Example: 120 wide with a gap of 4
        // gives 112.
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
            // Commits on focus loss only while still editing, so Escape or Enter is not followed
            // by a second commit.
            if (!newValue && isEditing()) {
                commitEdit(field.getValue());
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);

        // Empty rows get a null source so a reused cell does not keep showing its previous item.
        formatted.setSource(empty ? null : item);
    }
}
