package com.caldetor.data;

/**
 * Reflection information for a DataBean return type. This can be used to 
 * structure information about an object tree within the Data library.
 * 
 */
public class DataType {
	private Class<? extends DataObject> impl;
	private Class<?> ifc;
	private String name;

	/**
	 * Create a dta type instance.
	 * @param name Name for type storage
	 * @param ifc Interface class for the type
	 * @param impl Implementation class for the type
	 */
	public DataType(String name, Class<?> ifc, Class<? extends DataObject> impl)
	{
		this.name = name;
		this.ifc = ifc;
		this.impl = impl;
	}

	/**
	 * Get the interface class.
	 */
	public Class<?> getIfc() {
		return ifc;
	}

	/**
	 * Get the implementation class.
	 */
	public Class<? extends DataObject> getImpl()
	{
		return impl;
	}

	/**
	 * Get the type name.
	 * @return Type name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Create a new instance of the implementation class.
	 * @return Basic object instance
	 */
	public DataObject newInstance()
	{
		try {
			// Needs an accessible no-arg constructor. Reflection failures are rethrown unchecked.
			return impl.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
