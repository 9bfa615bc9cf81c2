/*
 * Wraps a single TitledPane whose title and expanded state are exposed as its live properties,
 * with content given as an FXUI that is built into the pane on every ui(layout) call.
 */
package com.caldetor.ui.javafx.layout;

import com.caldetor.ui.core.FXUI;
import com.caldetor.ui.core.layout.Layout;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.control.TitledPane;

/**
 * Convenience class for building a collapsible titled pane.
 *
 */
public class TitledPaneUI
    implements
    FXUI
{

    private TitledPane pane = new TitledPane();
    private FXUI content;

    public StringProperty textProperty() {
        return this.pane.textProperty();
    }

    public BooleanProperty expandedProperty() {
        return pane.expandedProperty();
    }

    @Override
    public TitledPane ui(Layout layout) {
        // setContent must come before this call, since content is dereferenced here.
        pane.setContent(content.ui(layout));
        return pane;
    }

    public void setContent(FXUI content) {
        this.content = content;
    }
}
