/*
 * Signals, with a fixed message, that an entity's attributes can no longer be modified.
 */
package com.caldetor.entity;

public class EntitySetupException extends IllegalStateException {

	private static final long serialVersionUID = 1L;

	public EntitySetupException() {
		super("Entity has been setup. Attributes can not be modified.");
	}

}
