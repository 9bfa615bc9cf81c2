/*
 * Maps the method names of an interface to invokers built by reflection, so a request naming a
 * method and its arguments becomes a call. The constructor scans the public methods. A method is
 * registered only when every parameter carries @Arg and has a plain class type, and each parameter
 * gets a converter that records its position. Arguments arrive either as a name-to-value map from
 * JSON or as strings in declaration order. Converters turn them into the parameter types before
 * Method.invoke runs.
 */
package com.caldetor.livechess.webserver.api;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class APIDecoder<R> {
	public static class MethodOperation<R> {
		private Map<String, ArgumentType> map;
		private ArgumentType[] list;
		private Method method;
		
		public MethodOperation(Method method, Map<String, ArgumentType> map) {
			this.map = map;
			this.method = method;
			
			list = map.values().toArray(new ArgumentType[map.size()]);
		}
		
		
		/**
		 * values must be a Map from argument name to value; a null values means a call with no
		 * arguments.
		 */
		public R invokeObject(Object ref, Object values) throws APIException {
			Object[] args;
			if (values == null) {
				args = new Object[0];
			} else {
				args = new Object[map.size()];
				
				int n = 0;
				for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) ((Map) values).entrySet()) {
					ArgumentType attr = map.get(entry.getKey());
					if (attr == null) {
						throw new APIException(String.format("Parameter '%s' is no valid for method '%s'", entry.getKey(), method.getName()));
					}
					
					Object value = entry.getValue();
					// A null value leaves the slot null. For a primitive parameter such as int,
					// Method.invoke then rejects it and the call fails as an APIException.
					if (value != null) {
						args[attr.index()] = attr.convertObject(entry.getValue());
					}
					++n;
				}
				
				// Counts supplied keys, not non-null values, so {"uuid":null} still counts as one
				// argument.
				if (n != map.size()) {
					throw new APIException(String.format("Call to '%s' expects '%d' arguments, got '%d'", method.getName(), map.size(), n));
				}
			}
			return invoke(ref, args);
		}
		
		public R invokeString(Object ref, String[] values) throws APIException {
			Object[] args;
			// Supplying no values at all is treated as a call with no arguments; otherwise the
			// count must match exactly.
			if (values == null || values.length == 0) {
				args = new Object[0];
			} else {
				if (values.length != map.size()) {
					throw new APIException(String.format("Call to '%s' expects '%d' arguments, got '%d'", method.getName(), map.size(), values.length));
				}
				
				args = new Object[values.length];
				
				for(int i = 0; i < values.length; ++i) {
					String value = values[i];
					// An empty string leaves the argument null, as a null JSON value does.
					if (value.length() != 0) {
						args[i] = list[i].convertString(value);
					}
				}
			}
			return invoke(ref, args);
		}
		
		private R invoke(Object ref, Object[] args) throws APIException {
			try {
				return (R) method.invoke(ref, args);
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				// Reflection failures and exceptions thrown by the method itself are wrapped, with
				// the original kept as the cause.
				APIException ex = new APIException(String.format("Error invoking '%s'", method.getName()));
				ex.initCause(e);
				throw ex;
			}
		}
	}
	
	/**
	 * Keyed by method name only, so for an overloaded name the method registered last replaces the
	 * others.
	 */
	private Map<String, MethodOperation<R>> map;
	
	public APIDecoder(Class<?> cls) {
		map = new HashMap<>();
		
		// getMethods includes inherited public methods, so a decoder for an extending interface
		// also handles the parent's methods.
		for(Method m : cls.getMethods()) {
			inspectMethod(m);
		}
	}
	
	private void inspectMethod(Method m) {
		Map<String, ArgumentType> map = new LinkedHashMap<>();
		
		for(Parameter p : m.getParameters()) {
			Arg arg = p.getAnnotation(Arg.class);
			// One parameter without @Arg leaves the whole method unregistered, not just that
			// parameter.
			if (arg == null) {
				return;
			}
			String name = arg.value();
			
			Type type = p.getParameterizedType();
			// Generic parameter types such as List<UUID> are not Classes, so such methods are
			// skipped too.
			if (!(type instanceof Class)) {
				return;
			}
			Class<?> atype = (Class) type;
			
			if (atype.isArray()) {
				/* Array type */
				atype = atype.getComponentType();
				
				// map.size() before insertion is the parameter's position: the first argument gets
				// 0, the second gets 1.
				ArgumentType attr = type(map.size(), atype);
				if (attr == null) {
					return;
				}
				
				// The element converter carries the index, and the wrapper builds an array of the
				// component type, for example UUID[] for UUID.
				map.put(name, new ArrayArgumentType(atype, attr));
			} else {
				ArgumentType attr = type(map.size(), (Class) type);
				if (attr == null) {
					return;
				}
			
				map.put(name, attr);
			}
		}
		
		this.map.put(m.getName(), new MethodOperation<>(m, map));
	}
	
	/**
	 * Any type other than int, boolean and UUID, including String and Object, is passed through
	 * unchanged.
	 */
	private static ArgumentType type(int index, Class<?> type) {
		if (type == Integer.class || type == Integer.TYPE) {
			return new IntegerArgumentType(index);
		}
		
		if (type == Boolean.class || type == Boolean.TYPE) {
			return new BooleanArgumentType(index);
		}
		
		if (type == UUID.class) {
			return new UUIDArgumentType(index);
		}
		
		return new ObjectArgumentType(index);
	}
	
	public R invoke(Object ref, String method, Object value) throws APIException {
		MethodOperation<R> operation = map.get(method);
		if (operation == null) {
			throw new APIException(String.format("No method named '%s'", method));
		}
		return operation.invokeObject(ref, value);
	}
	
	/**
	 * Returns null for an unknown command, which the servlet turns into a 404.
	 */
	public MethodOperation<R> get(String command) {
		return map.get(command);
	}
	
	/**
	 * convertObject takes values from parsed JSON; convertString takes text from a URL path
	 * segment.
	 */
	private interface ArgumentType {
		int index();
		Object convertObject(Object object);
		Object convertString(String text);
	}
	
	private static class ObjectArgumentType implements ArgumentType {
		private int index;
		
		public ObjectArgumentType(int index) {
			this.index = index;
		}
		
		@Override
		public int index() {
			return index;
		}

		@Override
		public Object convertObject(Object object) {
			return object;
		}
		
		@Override
		public Object convertString(String object) {
			return object;
		}		
	}
	
	private static class UUIDArgumentType implements ArgumentType {
		private int index;
		
		public UUIDArgumentType(int index) {
			this.index = index;
		}
		
		@Override
		public int index() {
			return index;
		}
		
		@Override
		public Object convertObject(Object object) {
			return UUID.fromString((String) object);
		}
		
		@Override
		public Object convertString(String object) {
			return UUID.fromString(object);
		}		
	}	

	private static class BooleanArgumentType implements ArgumentType {
		private int index;
		
		public BooleanArgumentType(int index) {
			this.index = index;
		}
		
		@Override
		public int index() {
			return index;
		}
		
		@Override
		public Object convertObject(Object object) {
			// Accepts "true" or "false" in any case, and the numbers 0 and 1. Other numbers throw,
			// and a value of another type, such as a Boolean, passes through.
			if (object instanceof String) {
				return convertString((String) object);
			}
			if (object instanceof Number) {
				switch(((Number) object).intValue()) {
				case 0:
					return false;
				case 1:
					return true;
				default:
					throw new IllegalArgumentException();
				}
			}
			return object;
		}
		
		@Override
		public Object convertString(String object) {
			switch(object.toLowerCase()) {
			case "true":
				return true;
			case "false":
				return false;
			default:
				throw new IllegalArgumentException();
			}
		}		
	}	

	private static class IntegerArgumentType implements ArgumentType {
		private int index;
		
		public IntegerArgumentType(int index) {
			this.index = index;
		}
		
		@Override
		public int index() {
			return index;
		}
		
		@Override
		public Object convertObject(Object object) {
			// Non-string values must be Numbers, and intValue truncates a fraction, so 2.7 becomes
			// 2.
			if (object instanceof String) {
				return Integer.parseInt((String) object);
			}
			
			return ((Number) object).intValue();
		}
		
		@Override
		public Object convertString(String object) {
			return Integer.parseInt(object);
		}		
	}

	private static class ArrayArgumentType implements ArgumentType {
		private Class<?> type;
		private ArgumentType attr;
		
		public ArrayArgumentType(Class<?> type, ArgumentType attr) {
			this.type = type;
			this.attr = attr;
		}
		
		@Override
		public int index() {
			return attr.index();
		}
		
		@Override
		public Object convertObject(Object object) {
			List<Object> src = (List<Object>) object;
			Object[] arr = (Object[]) Array.newInstance(type, src.size());
			for(int i = 0; i < arr.length; ++i) {				
				Object input = src.get(i);
				if (input != null) {
					arr[i] = attr.convertObject(input);
				}
			}
			return arr;
		}
		
		@Override
		public Object convertString(String object) {
			// Comma separated: "a,,b" gives three slots with the middle one null, and String.split
			// drops trailing empty pieces, so "a,b," gives two.
			String[] src = object.split(",");
			Object[] arr = (Object[]) Array.newInstance(type, src.length);
			for(int i = 0; i < arr.length; ++i) {				
				String input = src[i];
				if (input.length() != 0) {
					arr[i] = attr.convertString(input);
				}
			}
			return arr;
		}		
	}
}
