/*
 * Names a parameter for APIDecoder; runtime retention lets reflection read it.
 */
package com.caldetor.livechess.webserver.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Arg {
	String value();
}
