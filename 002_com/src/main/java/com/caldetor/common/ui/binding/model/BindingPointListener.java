/*
 * Receives the events a BindingPoint fires, one callback per fire method; synchronize answers
 * fireReset and change answers fireChange.
 */
package com.caldetor.common.ui.binding.model;

public interface BindingPointListener {
    

    public void editable(boolean editable);

    public void options(Object[] options);

    public void visible(boolean visible);

    public void enabled(boolean enabled);

    public void message(String message);

    public void error(String error);

    public void change();

    public void synchronize();

    public void selected(Object[] selected);

    public void focus();

}
