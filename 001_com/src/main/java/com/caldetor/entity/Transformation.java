/*
 * Strategy for converting attribute values between their stored and exposed forms, with isList
 * telling list attributes from single ones.
 */
package com.caldetor.entity;

/*package*/ abstract class Transformation {

	/**
	 * A unique sentinel, distinct from null, that lets subclasses store an explicit null.
	 */
	protected static final Object NULL = new Object();

	/**
	 * Placeholder transformation whose every method throws EntityNotSetupException.
	 */
	static Transformation INITIAL = new Transformation() {

		@Override
		public boolean isList() {
			throw new EntityNotSetupException();
		}

		@Override
		/*pakage*/ Object internalize(EntityAccess base, Object value) {
			throw new EntityNotSetupException();
		}

		@Override
		/*pakage*/ Object expose(EntityAccess base, Object value) {
			throw new EntityNotSetupException();
		}
	};

	/*package*/ abstract Object internalize(EntityAccess base, Object value);

	/*package*/ abstract Object expose(EntityAccess base, Object value);

	public abstract boolean isList();

}
