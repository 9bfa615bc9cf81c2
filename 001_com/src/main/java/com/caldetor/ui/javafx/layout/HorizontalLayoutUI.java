/*
 * Lays out child UIs left to right in one HBox. add wraps each child in an HBoxNode registered
 * with the LayoutUI base. ui(layout) applies the "hbox" style, then lets the base build and append
 * each child in registration order. A node's grow priority is only stored until its build, where
 * it becomes that child's HBox horizontal grow constraint.
 */
package com.caldetor.ui.javafx.layout;

import com.caldetor.ui.core.FXUI;
import com.caldetor.ui.core.layout.Layout;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class HorizontalLayoutUI
    extends
    LayoutUI
{

    private HBox hbox = new HBox();

    /**
     * Alignment is set directly on the HBox, so it takes effect whether called before or after
     * building.
     */
    public HorizontalLayoutUI align(Pos position) {
        hbox.setAlignment(position);
        return this;
    }

    public HBoxNode add(FXUI ui) {
        HBoxNode node = new HBoxNode(ui);
        add(node);
        return node;
    }

    @Override
    public HBox ui() {
        return hbox;
    }

    @Override
    public HBox ui(Layout layout) {
        layout.style(hbox, "hbox", null, null);
        ui(layout, hbox);
        return hbox;
    }

    public class HBoxNode
        extends
        LayoutNodeUI
    {
        private Priority priority;

        public HBoxNode(FXUI ui) {
            super(ui);
        }

        @Override
        protected Node build(Layout layout) {
            Node retv = super.build(layout);
            // With no priority set, no hgrow constraint is placed on the child.
            if (priority != null) {
                HBox.setHgrow(retv, priority);
            }
            return retv;
        }

        public HBoxNode grow() {
            return grow(Priority.ALWAYS);
        }

        public HBoxNode grow(Priority priority) {
            this.priority = priority;
            return this;
        }
    }
}
