/*
 * Overrides an entity type's name; runtime retention lets EntityType read it through
 * getAnnotation.
 */
package com.caldetor.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Name {

	String value();
}
