/*
 * Record of one bean property: index, name, type and its getter and setter, either of which may be
 * null. The edit and lookup methods are always null for beans.
 */
package com.caldetor.common.ui.binding.bean;

import java.lang.reflect.Method;

public class BeanPropertyDefinition implements ObjectPropertyDefinition {

	private int index;
	private String name;
	private Method get;
	private Method set;
	private Class<?> type;

	public BeanPropertyDefinition(int index, String name, Method get, Method set, Class<?> type) {
		this.index = index;
		this.name = name;
		this.get = get;
		this.set = set;
		this.type = type;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public Class<?> getType() {
		return type;
	}

	public Method getSetMethod() {
		return set;
	}

	public Method getGetMethod() {
		return get;
	}

	public Method getEditMethod() {
		return null;
	}

	public Method getLookupMethod() {
		return null;
	}

}
