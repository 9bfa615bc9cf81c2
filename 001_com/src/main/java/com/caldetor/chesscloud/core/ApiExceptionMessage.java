/*
 * Flattens a Throwable into three public strings: its full printed stack trace, its message, and
 * the fully qualified name of its class.
 */
package com.caldetor.chesscloud.core;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ApiExceptionMessage {

	public String stacktrace;
	public String message;
	public String type;
	
	public ApiExceptionMessage() {
	}
	
	public ApiExceptionMessage(Throwable exception) {
		StringWriter w = new StringWriter();
		PrintWriter pw = new PrintWriter(w);
		exception.printStackTrace(pw);
		pw.close();
		stacktrace = w.toString();
		message = exception.getMessage();
		type = exception.getClass().getName();
	}
}
