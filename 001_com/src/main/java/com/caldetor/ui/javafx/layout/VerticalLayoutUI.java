/*
 * Stacks child UIs top to bottom in one VBox. add wraps each child in a VBoxNode registered with
 * the LayoutUI base. ui(layout) applies the "vbox" style, then has the base build and append each
 * child in registration order. A node's grow priority is stored until its build, where it becomes
 * the child's VBox vertical grow constraint, and customize gives callers direct access to the
 * VBox.
 */
package com.caldetor.ui.javafx.layout;

import com.caldetor.ui.core.FXUI;
import com.caldetor.ui.core.layout.Layout;

import java.util.function.Consumer;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class VerticalLayoutUI
    extends
    LayoutUI
{

    private VBox vbox = new VBox();

    public VerticalLayoutUI align(Pos position) {
        vbox.setAlignment(position);
        return this;
    }

    public VBoxNode add(FXUI ui) {
        VBoxNode node = new VBoxNode(ui);
        add(node);
        return node;
    }

    @Override
    public VBox ui() {
        return vbox;
    }

    @Override
    public VBox ui(Layout layout) {
        layout.style(vbox, "vbox", null, null);
        ui(layout, vbox);
        return vbox;
    }

    public class VBoxNode
        extends
        LayoutNodeUI
    {
        private Priority priority;

        public VBoxNode(FXUI ui) {
            super(ui);
        }

        @Override
        protected Node build(Layout layout) {
            Node retv =  super.build(layout);
            // With no priority set, no vgrow constraint is placed on the child.
            if (priority != null) {
                VBox.setVgrow(retv, priority);
            }
            return retv;
        }

        public VBoxNode grow() {
            return grow(Priority.ALWAYS);
        }

        public VBoxNode grow(Priority priority) {
            this.priority = priority;
            return this;
        }
    }


    /**
     * The consumer receives the live VBox, so its changes apply immediately, before or after
     * building.
     */
    public VerticalLayoutUI customize(Consumer<VBox> consumer) {
        consumer.accept(vbox);
        return this;
    }
}
