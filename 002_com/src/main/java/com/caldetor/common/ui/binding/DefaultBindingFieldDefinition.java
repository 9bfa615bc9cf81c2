package com.caldetor.common.ui.binding;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Default field binding definition.
 * <p>
 * Contains reference fields to UI components. They are related to a specific
 * field from the settings bean.
 * */
public class DefaultBindingFieldDefinition {

	private String name;
	private Field[] fields;

	public DefaultBindingFieldDefinition(String name, List<Field> fields) {
		this.name = name;
		this.fields = fields.toArray(new Field[fields.size()]);
		for (Field field : fields) {
			// Made accessible here so init can read protected fields of subclasses in other
			// packages.
			field.setAccessible(true);
		}
	}

	public String getName() {
		return name;
	}

	public Field[] getFields() {
		return fields;
	}

	public int getSize() {
		return fields.length;
	}

}
