package com.caldetor.chess.javafx.ui;

import com.sun.javafx.scene.control.behavior.BehaviorBase;
import com.sun.javafx.scene.control.behavior.KeyBinding;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.KeyCode;

public class ItemViewBehaviour<T> extends BehaviorBase<ItemView<T>> {

    /**
     * Shared by all instances. It starts from the default traversal bindings and adds Home and
     * End.
     */
    protected static final List<KeyBinding> KEYBINDINGS = new ArrayList<KeyBinding>(
            TRAVERSAL_BINDINGS);

    static {
        KEYBINDINGS.add(new KeyBinding(KeyCode.HOME,  "NavigateBegin"));
        KEYBINDINGS.add(new KeyBinding(KeyCode.END,  "NavigateEnd"));
    }

    public ItemViewBehaviour(ItemView<T> control) {
        super(control, KEYBINDINGS);
    }

    @Override
    protected void callAction(String name) {
        // Arrow traversal drives the focus model instead of moving scene focus. Left and right
        // step through items. Up and down move by row, or to the ends when not wrapping. Other
        // actions go to the base class.
        switch(name) {
            case "TraverseUp":
                getControl().getFocusModel().focusUp();
                break;
            case "TraverseDown":
                getControl().getFocusModel().focusDown();
                break;
            case "TraverseLeft":
                getControl().getFocusModel().focusPrevious();
                break;
            case "TraverseRight":
                getControl().getFocusModel().focusNext();
                break;
            case "NavigateBegin":
                getControl().getFocusModel().focusFirst();
                break;
            case "NavigateEnd":
                getControl().getFocusModel().focusLast();
                break;
            default:
                super.callAction(name);
                break;
        }
    }
}
