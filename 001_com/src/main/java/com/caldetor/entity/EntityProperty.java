/*
 * Pairs an entity's access object with one of its attributes, so a signal layer can be looked up
 * for that attribute.
 */
package com.caldetor.entity;

/*package*/ interface EntityProperty {

	EntityAccess base();

	Attribute<?> attribute();

}
