/*
 * Shared base for the pane-backed layouts: subclasses register LayoutNodeUI wrappers in order and
 * call ui(layout, pane) to append each wrapped child to the pane. A wrapper builds its child once
 * and caches the Node, so subclass build overrides that set pane constraints run only on that
 * first build.
 */
package com.caldetor.ui.javafx.layout;

import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.FXUI;
import com.caldetor.ui.core.layout.Layout;

import java.util.LinkedList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.layout.Pane;

abstract class LayoutUI
    implements
    FXNodeUI
{

    private List<LayoutNodeUI> elements = new LinkedList<>();

    protected void add(LayoutNodeUI uiPaneNode) {
        elements.add(uiPaneNode);
    }

    protected void ui(Layout layout, Pane pane) {
        ObservableList<Node> items = pane.getChildren();
        for (LayoutNodeUI entry : elements) {
            items.add(entry.ui(layout));
        }
    }

    public class LayoutNodeUI
        implements
        FXUI
    {
        private FXUI ui;
        private Node node;

        public LayoutNodeUI(FXUI ui) {
            this.ui = ui;
        }

        @Override
        public final Node ui(Layout layout) {
            // build stores the node in the field itself, so an override must call super.build to
            // fill this cache.
            if (node == null) {
                build(layout);
            }
            return node;
        }

        protected Node build(Layout layout) {
            return this.node = ui.ui(layout);
        }
    }
}
