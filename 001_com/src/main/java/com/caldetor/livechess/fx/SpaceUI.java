/*
 * Serves a single empty Pane, the same one on every ui call; LCUI.spacer hands these out.
 */
package com.caldetor.livechess.fx;

import com.caldetor.ui.core.FXNodeUI;

import javafx.scene.Node;
import javafx.scene.layout.Pane;

public class SpaceUI implements FXNodeUI {
    
    private Pane pane = new Pane();

    @Override
    public Node ui() {
        return pane;
    }
    
}
