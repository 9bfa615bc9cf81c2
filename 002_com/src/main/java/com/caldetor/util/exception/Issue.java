/*
 * Read-only details of one reported problem, with a way to cancel it.
 */
package com.caldetor.util.exception;

public interface Issue {
	public String getTitle();

	public String getMessage();

	public void cancel();

	public String getLocation();

	public long getTimestamp();

	public Thread getThread();

	public Throwable getThrowable();
}
