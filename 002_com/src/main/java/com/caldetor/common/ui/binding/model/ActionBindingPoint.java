/*
 * Binding point that runs a no-argument method on its model when action is called. It has no
 * value, text, message or error. The value and text setters, setEditable, setOptions, filter,
 * getSelected and setSelected throw IllegalStateException, while synchronize and selected do
 * nothing.
 */
package com.caldetor.common.ui.binding.model;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ActionBindingPoint extends AbstractBindingPoint {
    
    private Method method;
    
    private DefaultBindingModel model;
    
    public ActionBindingPoint(DefaultBindingModel model, Method method) {
	this.model = model;
	this.method = method;
    }

    @Override
    public boolean isEditable() {
	return false;
    }

    @Override
    public Object getValue() {
	return null;
    }

    @Override
    public String setValue(Object value) {
	throw new IllegalStateException();
    }

    @Override
    public String getText() {
	return null;
    }

    @Override
    public String setText(String text) {
	throw new IllegalStateException();
    }

    @Override
    public String getMessage() {
	return null;
    }

    @Override
    public String getError() {
	return null;
    }

    @Override
    public void action() {
	// Reflective failures leave as unchecked RuntimeExceptions; when the method itself throws, the
	// cause is the InvocationTargetException that wraps that exception.
	try {
	    method.invoke(model);
	} catch (IllegalArgumentException e) {
	    throw new RuntimeException(e);
	} catch (IllegalAccessException e) {
	    throw new RuntimeException(e);
	} catch (InvocationTargetException e) {
	    throw new RuntimeException(e);
	}
    }

    @Override
    public void setEditable(boolean editable) {
	throw new IllegalStateException();
    }

    @Override
    public void setOptions(Object[] options) {
	throw new IllegalStateException();
    }

    @Override
    public void filter(String text) {
	throw new IllegalStateException();
    }

    @Override
    public void synchronize() {
	
    }

    @Override
    public Object[] getSelected() {
	throw new IllegalStateException();
    }

    @Override
    public void setSelected(Object[] selected) {
	throw new IllegalStateException();
    }

    @Override
    public void selected(Object[] selected) {
	
    }
    
    

}
