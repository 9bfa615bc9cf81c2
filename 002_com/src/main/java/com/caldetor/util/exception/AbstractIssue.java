/*
 * Shared base for issues: it stores the thread, the message and the creation time, reports no
 * location, and passes cancel back to the listener that created the issue.
 */
package com.caldetor.util.exception;

public abstract class AbstractIssue implements Issue {
	private Thread thread;
	private String message;
	private long timestamp;
	private IssueListener listener;

	public AbstractIssue(Thread thread, String message, IssueListener listener) {
		this.message = message;
		this.thread = thread;
		// The time is taken at construction, not when the issue is shown.
		this.timestamp = System.currentTimeMillis();
		this.listener = listener;
	}

	public Thread getThread() {
		return thread;

	}

	public String getMessage() {
		return message;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getLocation() {
		return null;
	}

	public void cancel() {
		listener.issueCancelled(this);
	}

}
