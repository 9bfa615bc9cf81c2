/*
 * Base adapter that follows one BindingPoint at a time: bind moves its listener registration, and
 * synchronize copies each attribute of the bound point onto the widget. With no point bound,
 * synchronize puts back the widget snapshot taken once by init. The enter/exit counter lets
 * subclasses ignore widget events that their own updates fire.
 */
package com.caldetor.common.ui.binding.adapters;

import com.caldetor.common.ui.binding.model.BindingPoint;
import com.caldetor.common.ui.binding.model.BindingPointListener;

public abstract class AbstractBindingAdapter extends BindingAdapter implements BindingPointListener {

    protected BindingPoint property;

    private Object state;

    private int enter;

    // Reentrancy guard: only the outermost call returns true; every call must be paired with exit().
    public boolean enter() {
        if (enter++ == 0) {
            return true;
        }
        return false;
    }

    public void exit() {
        enter--;
    }

    @Override
    protected final void init() {
        // The snapshot is taken here, after the subclass constructor has run, so it sees the
        // widget as that constructor left it, for example disabled.
        state = state();
    }

    @Override
    public final void bind(BindingPoint property) {
        // Rebinding the same point returns early, so the listener is never added twice.
        if (this.property == property) return;
        if (this.property != null) this.property.removeBindingPointListener(this);
        this.property = property;
        if (this.property != null) this.property.addBindingPointListener(this);
    }

    @Override
    public void synchronize() {
        if (property == null) {
            restore(state);
        } else {
            editable(property.isEditable());
            visible(property.isVisible());
            enabled(property.isEnabled());
            message(property.getMessage());
            error(property.getError());
            // Options go in before change, so the value is selected against the new option list.
            options(property.getOptions());
            change();
        }

    };

    @Override
    public void options(Object[] options) {}

    @Override
    public void selected(Object[] selected) {}

    @Override
    public void error(String message) {}

    @Override
    public boolean isError() {
        return false;
    }

}
