/*
 * The base of stored objects: constructing one fills every attribute field through its class's
 * DataDefinition.
 */
package com.caldetor.data;

public class DataObject {

	DataDefinition definition;

	long id;

	long version;

	DataOwner owner = DataOwner.NONE;

	protected DataObject() {
		super();
		definition = DataDefinition.get(this.getClass());
		definition.init(this);
	}

}
