package com.caldetor.chess.javafx.ui;

import javafx.scene.control.FocusModel;
import javafx.scene.control.MultipleSelectionModel;

/**
 * Behaviour of an item cell. It has no selection, so a click only moves the focus, which the
 * view's skin does.
 */
public class ItemCellBehaviour<T> {

    private final ItemCell<T> control;

    public ItemCellBehaviour(ItemCell<T> control) {
        // No key bindings of its own; keyboard navigation is handled by the view's behaviour.
        this.control = control;
    }

    protected void edit(ItemCell<T> cell) {
    }

    protected FocusModel<T> getFocusModel() {
        return this.getCellContainer().getFocusModel();
    }

    protected ItemView<T> getCellContainer() {
        return this.control.getItemView();
    }

    protected MultipleSelectionModel<?> getSelectionModel() {
        // The view tracks focus only and has no selection model.
        return null;
    }
}
