/*
 * Pairs an action name with its no-argument method and the slot index that a DefaultBindingModel
 * uses to cache the point.
 */
package com.caldetor.common.ui.binding.model;

import java.lang.reflect.Method;

public class BeanModelActionDefinition {
    
    private String name;
    
    private Method method;
    
    private int index;

    public BeanModelActionDefinition(String name, Method method, int index) {
	this.name = name;
	this.method = method;
	this.index = index;
    }

    public String getName() {
	return name;
    }    
    
    public int getIndex() {
	return index;
    }
    
    /**
     * Returns a new point on every call; DefaultBindingModel stores it, so each model holds one
     * point per action.
     */
    public ActionBindingPoint createAction(DefaultBindingModel model) {
	return new ActionBindingPoint(model, method);
    }

    public Method getMethod() {
	return method;
    }

}
