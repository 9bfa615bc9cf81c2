/*
 * Runtime-retained annotation for types and fields that carries one optional name string, which
 * defaults to empty.
 */
package com.caldetor.entity.io.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface TypeName {
	
	public String name() default "";

}
