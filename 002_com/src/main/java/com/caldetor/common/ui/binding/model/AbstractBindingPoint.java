/*
 * Keeps visible and enabled flags, both true at first, and notifies listeners only when a setter
 * actually flips a flag; options default to null and focus just forwards to the listeners.
 */
package com.caldetor.common.ui.binding.model;

public abstract class AbstractBindingPoint extends BindingPoint {
    
    private boolean visible = true;
    
    private boolean enabled = true;

    @Override
    public final boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
	// XOR is true only when the new value differs, so setting the same value twice fires once.
	boolean changed = this.visible ^ visible;
	this.visible = visible;
	if (changed) {
            fireVisible(visible);
	}
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }
    
    @Override
    public Object[] getOptions() {
	return null;
    }

    @Override
    public final void setEnabled(boolean enabled) {
	boolean changed = this.enabled ^ enabled;
	this.enabled = enabled;
	if (changed) {
            fireEnable(enabled);
	}
    }
    
    @Override
    public void focus() {
	fireFocus();
    }

}
