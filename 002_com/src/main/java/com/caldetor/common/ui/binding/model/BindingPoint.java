/*
 * Base of every bindable element: subclasses implement the state accessors and call the protected
 * fire methods, each of which passes one event to every registered listener. The events cover
 * editability, visibility, enablement, value change, resynchronization, messages, errors, options,
 * selection and focus.
 */
package com.caldetor.common.ui.binding.model;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class BindingPoint {
    
    /**
     * Copy-on-write means each fire loop walks a snapshot, so a listener can add or remove
     * listeners while it is being notified, and adding a listener that is already present has no
     * effect.
     */
    private Set<BindingPointListener> listeners = new CopyOnWriteArraySet<BindingPointListener>();

    public void addBindingPointListener(BindingPointListener listener) {
	listeners.add(listener);
    }
    
    public void removeBindingPointListener(BindingPointListener listener) {
	listeners.remove(listener);
    }
    
    protected void fireEditable(boolean editable) {
	for (BindingPointListener listener : listeners) {
	    listener.editable(editable);
	}
    }

    protected void fireVisible(boolean visible) {
	for (BindingPointListener listener : listeners) {
	    listener.visible(visible);
	}
    }

    protected void fireEnable(boolean enabled) {
	for (BindingPointListener listener : listeners) {
	    listener.enabled(enabled);
	}
    }

    protected void fireChange() {
	for (BindingPointListener listener : listeners) {
	    listener.change();
	}
    }
    
    /**
     * A reset is delivered through the listener's synchronize callback.
     */
    protected void fireReset() {
	for (BindingPointListener listener : listeners) {
	    listener.synchronize();
	}
    }
    
    protected void fireMessage(String message) {
	for (BindingPointListener listener : listeners) {
	    listener.message(message);
	}
    }

    protected void fireError(String error) {
	for (BindingPointListener listener : listeners) {
	    listener.error(error);
	}
    }

    protected void fireOptions(Object[] options) {
	for (BindingPointListener listener : listeners) {
	    listener.options(options);
	}
    }

    protected void fireSelected(Object[] selected) {
	for (BindingPointListener listener : listeners) {
	    listener.selected(selected);
	}
    }
    
    protected void fireFocus() {
	for (BindingPointListener listener : listeners) {
	    listener.focus();
	}
    }
    

    public abstract void setEditable(boolean editable);
    
    public abstract boolean isEditable();

    public abstract void setVisible(boolean visible);

    public abstract boolean isVisible();

    public abstract void setEnabled(boolean enabled);

    public abstract boolean isEnabled();
    
    public abstract Object getValue();
    
    /**
     * setValue and setText return a String rather than void; ActionBindingPoint, which has no
     * value, throws IllegalStateException from both.
     */
    public abstract String setValue(Object value);

    public abstract String getText();

    public abstract String setText(String text);
    
    public abstract String getMessage();

    public abstract String getError();

    /**
     * For action points this runs the bound method.
     */
    public abstract void action();

    public abstract Object[] getOptions();

    public abstract void setOptions(Object[] options);
    
    /**
     * ListController treats a null result as an empty selection.
     */
    public abstract Object[] getSelected();

    public abstract void setSelected(Object[] selected);    

    public abstract void filter(String text);
    
    /**
     * Action points treat this as a no-op; ListController calls it on its data point after each
     * add or remove.
     */
    public abstract void synchronize();

    public abstract void selected(Object[] selected);
    
    public abstract void focus();

}
