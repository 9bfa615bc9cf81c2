package com.caldetor.dgt.ddi.annotation;

import com.caldetor.dgt.ddi.DDIType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention lets DDIFrame read the class, driver and function ids and the types through
 * reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface DDI {

	public int clsId();

	public int drvId();

	public int fncId();

	DDIType[] types() default { };
}
