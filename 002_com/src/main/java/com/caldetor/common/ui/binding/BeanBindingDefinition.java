/*
 * Holds one binding class with its field binding definitions as an array and the total field
 * count, summed once in the constructor; DefaultBinding uses that total to size its adapter array.
 */
package com.caldetor.common.ui.binding;

import java.util.List;

/**
 * Bean binding definition.
 * */
public class BeanBindingDefinition {

	private Class<?> cls;
	private DefaultBindingFieldDefinition[] fieldBindings;
	private int size;

	public BeanBindingDefinition(Class<?> cls, List<DefaultBindingFieldDefinition> fieldBindingList) {
		this.cls = cls;
		fieldBindings = fieldBindingList.toArray(new DefaultBindingFieldDefinition[fieldBindingList.size()]);
		for (DefaultBindingFieldDefinition def : fieldBindings) {
			size += def.getSize();
		}
	}

	public DefaultBindingFieldDefinition[] getFieldBindingDefinition() {
		return fieldBindings;
	}

	public int getSize() {
		return size;
	}

	public Class<?> getBindingClass() {
		return cls;
	}
}
