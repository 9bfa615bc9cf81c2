package com.caldetor.chess.javafx.ui;

import java.util.Map;

import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class ItemViewBehaviour<T> {

    /**
     * Shared by all instances: the arrow keys traverse, Home and End navigate to the ends. Tab
     * traversal is left to the scene.
     */
    protected static final Map<KeyCode, String> KEYBINDINGS = Map.of(
            KeyCode.UP, "TraverseUp", KeyCode.DOWN, "TraverseDown",
            KeyCode.LEFT, "TraverseLeft", KeyCode.RIGHT, "TraverseRight",
            KeyCode.HOME, "NavigateBegin", KeyCode.END, "NavigateEnd");

    private final ItemView<T> control;

    private final EventHandler<KeyEvent> keyHandler = e -> {
        String name = KEYBINDINGS.get(e.getCode());
        if (name != null) {
            callAction(name);
            e.consume();
        }
    };

    public ItemViewBehaviour(ItemView<T> control) {
        this.control = control;
        control.addEventHandler(KeyEvent.KEY_PRESSED, keyHandler);
    }

    protected ItemView<T> getControl() {
        return control;
    }

    public void dispose() {
        control.removeEventHandler(KeyEvent.KEY_PRESSED, keyHandler);
    }

    protected void callAction(String name) {
        // Arrow traversal drives the focus model instead of moving scene focus. Left and right
        // step through items. Up and down move by row, or to the ends when not wrapping.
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
                break;
        }
    }
}
