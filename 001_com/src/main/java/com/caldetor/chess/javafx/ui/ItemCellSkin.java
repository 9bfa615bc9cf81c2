package com.caldetor.chess.javafx.ui;

import com.sun.javafx.scene.control.skin.CellSkinBase;

public class ItemCellSkin<T> extends CellSkinBase<ItemCell<T>, ItemCellBehaviour<T>> {

    /** {@inheritDoc} */
    protected ItemCellSkin(final ItemCell<T> control) {
        // Each skin creates its own behaviour bound to its cell.
        super(control, new ItemCellBehaviour<T>(control));
    }

}
