package com.caldetor.chess.javafx.ui;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.scene.control.IndexedCell;
import javafx.scene.control.Skin;

/**
 * The default cell used for all {@link ItemView} widget. Developers may create
 * their own cell implementation and assign them to the {@link ItemView} via a
 * custom cell factory.
 */
public class ItemCell<T> extends IndexedCell<T> {

    private ItemView<T> view;

    /**
     * Keeps this cell's focused state in step with the view's focused index: focus is lost when
     * the index leaves this cell and gained when it arrives.
     */
    private ChangeListener<Number> indexPropertyChangeListener = (observable,
            oldValue, newValue) -> {
        if (oldValue.intValue() == getIndex()) {
            setFocused(false);
        }

        if (newValue.intValue() == getIndex()) {
            setFocused(true);
        }
    };

    /**
     * Creates the default cell.
     */
    public ItemCell() {
        getStyleClass().add("item-cell");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Skin<?> createDefaultSkin() {
        return new ItemCellSkin<T>(this);
    }

    void updateItem(T item) {
        updateItem(item, false);
    }

    void updateItemView(ItemView<T> view) {
        this.view = view;

        final ItemViewFocusModel<T> fm = view.getFocusModel();
        // The weak wrapper stops the focus model from keeping cells alive. The field holds the
        // strong reference, so the listener lasts as long as the cell.
        fm.focusedIndexProperty().addListener(
                new WeakChangeListener<Number>(
                        indexPropertyChangeListener));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateIndex(int i) {
        super.updateIndex(i);
        // Requires updateItemView to have run first; view is null until then.
        setFocused(view.getFocusModel().getFocusedIndex() == i);
    }

    public ItemView<T> getItemPane() {
        return view;
    }

    /**
     * Whether this cell can receive the focus; always true by default.
     */
    public boolean isSelectable() {
        // Subclasses return false to make the focus model skip this cell.
        return true;
    }

    public ItemView<T> getItemView() {
        return view;
    }

}
