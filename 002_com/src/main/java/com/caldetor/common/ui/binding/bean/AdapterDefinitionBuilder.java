/*
 * Scans a class's public methods by name prefix to gather adapter properties. It accepts
 * one-argument getters and is-methods, two-argument void setters, one-argument edit methods
 * returning boolean, and one-argument lookup methods returning a List. Each property name gets a
 * PropertyBuilder, numbered in order of first sight, which collects that property's methods and
 * rejects duplicates and type conflicts. build() resets the map and class fields, so each call
 * starts fresh, then turns the builders into an AdapterDefinition.
 */
package com.caldetor.common.ui.binding.bean;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AdapterDefinitionBuilder {

	private Map<String, PropertyBuilder> map;
	private Class<?> cls;

	public AdapterDefinition build(Class<?> cls) {
		map = new HashMap<String, PropertyBuilder>();
		this.cls = cls;

		Method[] methods = cls.getMethods();
		for (Method method : methods) {
			if (!method.isSynthetic()) {
				String name = method.getName();
				// Prefixes are tested in this order, and a name must be longer than its prefix.
				// For example, "setup" matches "set" and becomes property "up".
				if (name.startsWith("set") && name.length() > 3) {
					set(name(name, 3), method);
				} else if (name.startsWith("get") && name.length() > 3) {
					get(name(name, 3), method);
				} else if (name.startsWith("is") && name.length() > 2) {
					is(name(name, 2), method);
				} else if (name.startsWith("edit") && name.length() > 4) {
					edit(name(name, 4), method);
				} else if (name.startsWith("lookup") && name.length() > 6) {
					lookup(name(name, 6), method);
				}
			}
		}

		return new AdapterDefinition(this.cls, properties());
	}

	/**
	 * The list follows HashMap iteration order, not index order, and AdapterDefinition places each
	 * entry by its own index.
	 */
	private List<AdapterPropertyDefinition> properties() {
		List<AdapterPropertyDefinition> retv = new LinkedList<AdapterPropertyDefinition>();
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
		// Adapter getters take exactly one argument, so zero-argument getters such as getClass()
		// are not properties here.
		if (args.length != 1) {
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
		if (args.length != 1) {
			return;
		}
		// Is-methods register as the property's getter, so having both isX and getX with one
		// argument throws a duplicate-get error.
		define(name).get(method, type);
	}

	private void set(String name, Method method) {
		Class<?> type = method.getReturnType();
		if (type != void.class) {
			return;
		}
		Class[] args = method.getParameterTypes();
		// Setters take two arguments, and the property type comes from the second argument.
		if (args.length != 2) {
			return;
		}
		define(name).set(method, args[1]);
	}

	private void edit(String name, Method method) {
		Class<?> type = method.getReturnType();
		// Only a primitive boolean return qualifies for an edit method; Boolean does not.
		if (type != boolean.class) {
			return;
		}
		Class[] args = method.getParameterTypes();
		if (args.length != 1) {
			return;
		}
		define(name).edit(method);
	}

	private void lookup(String name, Method method) {
		Class<?> type = method.getReturnType();
		// Any return type assignable to List qualifies, for example ArrayList.
		if (!List.class.isAssignableFrom(type)) {
			return;
		}
		Class[] args = method.getParameterTypes();
		if (args.length != 1) {
			return;
		}
		define(name).lookup(method);
	}

	private PropertyBuilder define(String name) {
		PropertyBuilder retv = map.get(name);
		if (retv == null) {
			// A new builder's index is the map size before insertion, so indexes run 0, 1, 2 and
			// so on in order of first sight.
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
		// For "getFirstName" with prefix 3, charAt(3) 'F' is lowered to 'f' and "irstName" is
		// appended, giving "firstName".
		return new StringBuilder(String.valueOf(Character.toLowerCase(name.charAt(prefix)))).append(
				name.substring(prefix + 1)).toString();
	}

	private class PropertyBuilder {

		private String name;
		private int index;
		private Method get;
		private Method set;
		private Method edit;
		private Method lookup;
		private Class<?> type;

		public PropertyBuilder(String name, int index) {
			this.name = name;
			this.index = index;
		}

		/**
		 * Any of the four methods and the type may be null. A property with only edit or lookup
		 * methods ends with a null type, because those methods never call type().
		 */
		public AdapterPropertyDefinition definition() {
			return new AdapterPropertyDefinition(index, name, get, set, type, edit, lookup);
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

		public void edit(Method method) {
			if (edit != null) {
				throw new IllegalArgumentException(String.format(
						"Duplicate edit method for '%s' in %s", name, cls.getName()));
			}
			edit = method;
		}

		public void lookup(Method method) {
			if (lookup != null) {
				throw new IllegalArgumentException(String.format(
						"Duplicate lookup method for '%s' in %s", name, cls.getName()));
			}
			lookup = method;
		}

		private void type(Class<?> type) {
			// Types must match exactly. A getter returning Integer and a setter taking int count
			// as a conflict.
			if (this.type != null && this.type != type) {
				throw new IllegalArgumentException(String.format(
						"Conflicting type declaration for property for '%s' in %s", name, cls
								.getName()));
			}
			this.type = type;

		}
	}
}
