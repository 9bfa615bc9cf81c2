/*
 * Issue for a thrown exception that fixes its location to one stack frame. Two issues count as the
 * same when both the exception class and that frame match; the message and the thread are ignored.
 */
package com.caldetor.util.exception;

import java.util.regex.Pattern;

public class DefaultExceptionIssue extends AbstractIssue {
	/**
	 * Matches fully qualified class names under two fixed package prefixes.
	 */
	private static Pattern codeFilter = Pattern
			.compile("^com\\.(channox|novotea)\\..*");

	private Throwable throwable;
	private StackTraceElement location;

	public DefaultExceptionIssue(Thread thread, Throwable t, String message,
			IssueListener listener) {
		super(thread, message, listener);
		throwable = t;
		location = last(t);
	}

	/**
	 * Scans from the innermost frame outward and returns the first frame in a matching package; if
	 * none matches, the innermost frame is used.
	 */
	private StackTraceElement last(Throwable t) {
		StackTraceElement[] stack = t.getStackTrace();
		for (StackTraceElement e : stack) {
			if (codeFilter.matcher(e.getClassName()).matches()) {
				return e;
			}
		}
		return stack[0];
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public String getTitle() {
		return "Error";
	}

	public String getLocation() {
		return location.toString();
	}

	public int hashCode() {
		return throwable.getClass().hashCode() ^ location.hashCode();
	}

	/**
	 * Two NullPointerExceptions thrown from the same frame are equal even when their messages
	 * differ.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof DefaultExceptionIssue) {
			DefaultExceptionIssue that = (DefaultExceptionIssue) obj;

			if (!that.throwable.getClass().equals(throwable.getClass())) {
				return false;
			}

			if (!that.location.equals(location)) {
				return false;
			}

			return true;
		}
		return false;
	}

}
