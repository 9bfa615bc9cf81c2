/*
 * Exposes a property's reflected accessor methods and type; bean property definitions return null
 * for edit and lookup.
 */
package com.caldetor.common.ui.binding.bean;

import java.lang.reflect.Method;

/**
 * Definition of an object property.
 */
public interface ObjectPropertyDefinition {

	public Method getGetMethod();

	public Method getSetMethod();

	public Method getEditMethod();

	public Method getLookupMethod();
	
	public Class<?> getType();	
}
