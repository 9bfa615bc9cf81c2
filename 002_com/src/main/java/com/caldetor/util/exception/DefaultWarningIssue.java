/*
 * Issue for a plain warning message, recorded on the calling thread, with no exception and no
 * location; two warnings are equal when their message text is equal.
 */
package com.caldetor.util.exception;

public class DefaultWarningIssue extends AbstractIssue {

	public DefaultWarningIssue(String message, IssueListener listener) {
		super(Thread.currentThread(), message, listener);
	}

	public String getTitle() {
		return "Warning";
	}

	public Throwable getThrowable() {
		return null;
	}

	public int hashCode() {
		return getMessage().hashCode() ^ DefaultWarningIssue.class.hashCode();
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof DefaultWarningIssue) {

			return getMessage().equals(((DefaultWarningIssue) obj).getMessage());
		}
		return false;
	}
}
