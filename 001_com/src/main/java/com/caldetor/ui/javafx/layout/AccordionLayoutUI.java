/*
 * Builds a JavaFX Accordion from titled panes registered in order through add. Each pane is
 * wrapped in a UIAccordionNode that builds it on first request and then returns the cached
 * TitledPane. ui(layout) appends every wrapped pane to the accordion's panes, while ui() returns
 * the accordion as it stands without building anything.
 */
package com.caldetor.ui.javafx.layout;

import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.FXUI;
import com.caldetor.ui.core.layout.Layout;

import java.util.LinkedList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.Accordion;
import javafx.scene.control.TitledPane;

public class AccordionLayoutUI
    implements
    FXNodeUI
{

    private Accordion accordion = new Accordion();
    private List<UIAccordionNode> elements = new LinkedList<>();

    /**
     * The pane is not built here; that waits until ui(layout) runs.
     */
    public UIAccordionNode add(TitledPaneUI ui) {
        UIAccordionNode node = new UIAccordionNode(ui);
        elements.add(node);
        return node;
    }

    @Override
    public Accordion ui() {
        return accordion;
    }

    @Override
    public Accordion ui(Layout layout) {
        ObservableList<TitledPane> items = accordion.getPanes();
        for (UIAccordionNode entry : elements) {
            items.add(entry.ui(layout));
        }
        return accordion;
    }

    protected class UIAccordionNode
        implements
        FXUI
    {
        private TitledPaneUI ui;
        private TitledPane node;

        public UIAccordionNode(TitledPaneUI ui) {
            this.ui = ui;
        }

        @Override
        public final TitledPane ui(Layout layout) {
            // Caches the first build, so later calls return the same pane whatever layout they
            // pass.
            if (node == null) {
                node = ui.ui(layout);
            }
            return node;
        }
    }
}
