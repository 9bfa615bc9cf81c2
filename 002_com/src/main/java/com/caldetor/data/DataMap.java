package com.caldetor.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the data types (by interface, implementation class and name) and of the primitives
 * that turn values into text and back.
 */
public class DataMap
{
	private Map<Class<?>, DataType> types = new HashMap<Class<?>, DataType>();
	private Map<String, DataType> names = new HashMap<String, DataType>();
	private Map<Class<?>, DataPrimitive> primitives = new HashMap<Class<?>, DataPrimitive>();

	public DataMap()
	{
	}

	/**
	 * Starts with a copy of parent's registrations; later registrations override them here only.
	 */
	public DataMap(DataMap parent)
	{
		types.putAll(parent.types);
		names.putAll(parent.names);
		primitives.putAll(parent.primitives);
	}

	public void register(DataType type)
	{
		types.put(type.getIfc(), type);
		types.put(type.getImpl(), type);
		names.put(type.getName(), type);
	}

	public void register(DataPrimitive primitive, Class<?> type)
	{
		primitives.put(type, primitive);
	}

	public DataType lookup(Class<?> type)
	{
		return types.get(type);
	}

	public DataType lookup(String name)
	{
		return names.get(name);
	}

	public String marshall(Class<?> type, Object value)
	{
		if (value == null) return null;
		DataPrimitive primitive = primitives.get(type);
		if (primitive != null) return primitive.toString(value);
		return value.toString();
	}

	/**
	 * Registered primitives first, then the plain value types; any other type gets the text.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object unmarshall(Class<?> type, String value)
	{
		if (value == null) return null;
		DataPrimitive primitive = primitives.get(type);
		if (primitive != null) return primitive.toObject(value);
		if (type == Integer.class || type == int.class) return Integer.valueOf(value);
		if (type == Long.class || type == long.class) return Long.valueOf(value);
		if (type == Boolean.class || type == boolean.class) return Boolean.valueOf(value);
		if (type == Double.class || type == double.class) return Double.valueOf(value);
		if (type == Float.class || type == float.class) return Float.valueOf(value);
		if (type == Short.class || type == short.class) return Short.valueOf(value);
		if (type.isEnum()) return Enum.valueOf((Class<? extends Enum>) type, value);
		return value;
	}
}
