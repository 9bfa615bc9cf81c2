/*
 * Annotation kept at run time with a single required string value, visible to reflection.
 */
package com.caldetor.common.ui.binding.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Constraint {

	public String value();

}
