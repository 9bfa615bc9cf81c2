/*
 * Common view of bean and adapter definitions: property lookup by name, plus the class described.
 */
package com.caldetor.common.ui.binding.bean;

public interface ObjectDefinition {

	public ObjectPropertyDefinition getPropertyDefinition(String name);

	public Class<?> getType();

}
