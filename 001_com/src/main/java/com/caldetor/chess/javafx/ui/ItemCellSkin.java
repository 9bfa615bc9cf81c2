/*
 * Cell skin for ItemCell that creates and keeps an ItemCellBehaviour for the control it skins.
 */
package com.caldetor.chess.javafx.ui;

import javafx.scene.control.skin.CellSkinBase;

public class ItemCellSkin<T> extends CellSkinBase<ItemCell<T>> {

    private final ItemCellBehaviour<T> behaviour;

    /** {@inheritDoc} */
    protected ItemCellSkin(final ItemCell<T> control) {
        super(control);
        behaviour = new ItemCellBehaviour<T>(control);
    }

}
