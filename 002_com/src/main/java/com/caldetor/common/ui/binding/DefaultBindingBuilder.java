/*
 * Scans a class and each of its superclasses by reflection, grouping their non-static public and
 * protected fields by name into one DefaultBindingFieldDefinition per name. A name is cut at its
 * first '$' after position zero, so fields x$a and x$b share the group x. The group order follows
 * HashMap iteration, and DefaultBinding reads the groups in that same order both when creating
 * adapters and when binding them.
 */
package com.caldetor.common.ui.binding;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Default bean binding definition builder.
 * */
class DefaultBindingBuilder {

	private Class<?> cls;
	private Map<String, List<Field>> map;

	public BeanBindingDefinition build(Class<?> cls) {
		this.cls = cls;
		map = new HashMap<String, List<Field>>();
		while (cls != null) {
			analyze(cls);
			cls = cls.getSuperclass();
		}
		List<DefaultBindingFieldDefinition> fb = new ArrayList<DefaultBindingFieldDefinition>(map.size());
		for (Map.Entry<String, List<Field>> entry : map.entrySet()) {
			String name = entry.getKey();
			List<Field> fields = entry.getValue();
			fb.add(new DefaultBindingFieldDefinition(name, fields));
		}
		return new BeanBindingDefinition(this.cls, fb);
	}

	private void analyze(Class<?> cls) {
		for (Field field : cls.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (Modifier.isStatic(mod)) {
				continue;
			}
			// Package-private and private fields are skipped.
			if (!Modifier.isProtected(mod) && !Modifier.isPublic(mod)) {
				continue;
			}
			String name = field.getName();
			int idx = name.indexOf('$');
			// The check idx > 0 keeps a name that starts with '$' whole.
			if (idx > 0) {
				name = name.substring(0, idx);
			}
			List<Field> list = map.get(name);
			if (list == null) {
				map.put(name, list = new LinkedList<Field>());
			}
			list.add(field);
		}
	}

}
