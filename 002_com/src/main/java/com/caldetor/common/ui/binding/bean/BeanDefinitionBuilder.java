/*
 * Scans a class's public methods for JavaBeans-style accessors. It accepts zero-argument non-void
 * getters, zero-argument is-methods returning Boolean or boolean, and one-argument void setters.
 * Each property name gets a PropertyBuilder, numbered in order of first sight, which holds its
 * getter, setter and type; build() then wraps them in a BeanDefinition. Unlike the adapter
 * builder, the type check lets a later accessor widen a reference type.
 */
package com.caldetor.common.ui.binding.bean;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BeanDefinitionBuilder {

	private Map<String, PropertyBuilder> map;
	private Class<?> cls;

	public BeanDefinition build(Class<?> cls) {
		map = new HashMap<String, PropertyBuilder>();
		this.cls = cls;

		Method[] methods = cls.getMethods();
		for (Method method : methods) {
			if (!method.isSynthetic()) {
				String name = method.getName();
				if (name.startsWith("set") && name.length() > 3) {
					set(name(name, 3), method);
				} else if (name.startsWith("get") && name.length() > 3) {
					get(name(name, 3), method);
				} else if (name.startsWith("is") && name.length() > 2) {
					is(name(name, 2), method);
				}
			}
		}

		return new BeanDefinition(this.cls, properties());
	}

	private List<BeanPropertyDefinition> properties() {
		List<BeanPropertyDefinition> retv = new LinkedList<BeanPropertyDefinition>();
		for (PropertyBuilder p : map.values()) {
			retv.add(p.definition());
		}
		return retv;
	}

	private void get(String name, Method method) {
		Class<?> type = method.getReturnType();
		if (type == void.class) {
			return;
		}
		Class[] args = method.getParameterTypes();
		// Zero-argument getters include Object's getClass(), which yields a "class" property with
		// a getter only.
		if (args.length != 0) {
			return;
		}
		define(name).get(method, type);
	}

	private void is(String name, Method method) {
		Class<?> type = method.getReturnType();
		if (type != Boolean.class && type != boolean.class) {
			return;
		}
		Class[] args = method.getParameterTypes();
		if (args.length != 0) {
			return;
		}
		// isX and getX for the same name both set the getter, so a class declaring both throws a
		// duplicate-get error.
		define(name).get(method, type);
	}

	private void set(String name, Method method) {
		Class<?> type = method.getReturnType();
		if (type != void.class) {
			return;
		}
		Class[] args = method.getParameterTypes();
		if (args.length != 1) {
			return;
		}
		// The setter's single parameter type becomes the property type.
		define(name).set(method, args[0]);
	}

	private PropertyBuilder define(String name) {
		PropertyBuilder retv = map.get(name);
		if (retv == null) {
			// The index is the map size before insertion, numbering properties 0, 1, 2 and so on
			// as first seen.
			map.put(name, retv = new PropertyBuilder(name, map.size()));
		}
		return retv;
	}

	/**
	 * Compute the property name from the method name.
	 * <p>
	 * 
	 * @param name
	 *            method name
	 * @param prefix
	 *            size of the prefix
	 * @return property name: the lower case first letter followed by the
	 *         remaining characters.
	 */
	private String name(String name, int prefix) {
		// For "isActive" with prefix 2, 'A' is lowered to 'a' and "ctive" is appended, giving
		// "active".
		return new StringBuilder(String.valueOf(Character.toLowerCase(name.charAt(prefix)))).append(
				name.substring(prefix + 1)).toString();
	}

	private class PropertyBuilder {

		private String name;
		private int index;
		private Method get;
		private Method set;
		private Class<?> type;

		public PropertyBuilder(String name, int index) {
			this.name = name;
			this.index = index;
		}

		public BeanPropertyDefinition definition() {
			return new BeanPropertyDefinition(index, name, get, set, type);
		}

		public void get(Method method, Class<?> type) {
			if (get != null) {
				throw new IllegalArgumentException(String.format(
						"Duplicate get property for '%s' in %s", name, cls.getName()));
			}
			get = method;
			type(type);
		}

		public void set(Method method, Class<?> type) {
			if (set != null) {
				throw new IllegalArgumentException(String.format(
						"Duplicate set property for '%s' in %s", name, cls.getName()));
			}
			set = method;
			type(type);
		}

		private void type(Class<?> type) {
			if (this.type != null) {
				boolean ok;
				// Primitive types must match exactly. A reference type must equal the current type
				// or be a supertype of it, and then replaces it. For example, a getter returning
				// ArrayList seen before a setter taking List passes and leaves List; seen in the
				// reverse order, ArrayList is not assignable from List, so it throws.
				if (type.isPrimitive()) {
					ok = type == this.type;
				} else {
					ok = type.isAssignableFrom(this.type);
				}
				if (!ok) {
					throw new IllegalArgumentException(String.format(
							"Conflicting type declaration for property for '%s' in %s. New type = %s, current = %s", name, cls.getName(), type.getName(), this.type.getName()));
				}
			}
			this.type = type;
		}
	}
}
