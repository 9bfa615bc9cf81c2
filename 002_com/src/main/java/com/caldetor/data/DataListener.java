/*
 * Receives each attribute change made through DataAttribute.set, with its name and old and new
 * values.
 */
package com.caldetor.data;

public interface DataListener {

	public void change(DataOwner dataOwner, DataObject object,
			String attribute, Object oldValue, Object newValue);
	 
	public void join(DataOwner dataOwner, DataObject obj);

}
