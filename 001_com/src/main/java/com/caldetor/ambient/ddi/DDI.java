/*
 * Runtime-retained annotation carrying a driver id, a class id and a function id, plus an optional
 * list of DDITypes that is empty by default.
 */
package com.caldetor.ambient.ddi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DDI
{
	int drvId();
	int clsId();
	int fncId();
	
	DDIType[] types() default {};
}
