/*
 * Record of one adapter property: its index, name, type, and the getter, setter, edit and lookup
 * methods found for it, any of which may be null. No method of the class changes these fields
 * after construction.
 */
package com.caldetor.common.ui.binding.bean;

import java.lang.reflect.Method;

public class AdapterPropertyDefinition implements ObjectPropertyDefinition {

	private int index;
	private String name;
	private Method get;
	private Method set;
	private Method edit;
	private Method lookup;
	private Class<?> type;

	/**
	 * The type parameter comes between set and edit, not last.
	 */
	public AdapterPropertyDefinition(int index, String name, Method get, Method set, Class<?> type,
			Method edit, Method lookup) {
		this.index = index;
		this.name = name;
		this.get = get;
		this.set = set;
		this.edit = edit;
		this.type = type;
		this.lookup = lookup;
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
		return edit;
	}

	public Method getLookupMethod() {
		return lookup;
	}

}
