/*
 * Holds what a name's triggers resolve to: every trigger method, plus an optional filter,
 * constraint and selection method that are each null when not declared. NO_TRIGGERS has no name,
 * an empty method array and none of the optional methods.
 */
package com.caldetor.common.ui.binding.model;

import java.lang.reflect.Method;

public class BeanModelTriggerDefinition {

    public static final BeanModelTriggerDefinition NO_TRIGGERS = new BeanModelTriggerDefinition(null, new Method[0], null, null, null);
    
    private String name;
    
    private Method[] methods;
    
    private Method filter;
    
    private Method constraint;
    
    private Method select;

    public BeanModelTriggerDefinition(String name, Method[] methods, Method filter, Method constraint, Method select) {
	this.name = name;
	this.methods = methods;
	this.filter = filter;
	this.constraint = constraint;
	this.select = select;
    }

    public String getName() {
	return name;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public Method[] getMethods() {
	return methods;
    }

    public Method getFilter() {
	return filter;
    }

    public Method getConstraint() {
	return constraint;
    }

    public Method getSelection() {
	return select;
    }

}
