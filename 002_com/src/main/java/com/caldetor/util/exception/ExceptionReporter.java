/*
 * Contract for reporting caught exceptions, uncaught exceptions and warnings as issues, and for
 * managing the listeners notified of them.
 */
package com.caldetor.util.exception;

public interface ExceptionReporter {

	void uncaught(Thread thread, Throwable t);

	Issue report(Throwable t, String message);

	Issue warning(String message);

	void addIssueListener(IssueListener listener);

	void removeIssueListener(IssueListener listener);
}
