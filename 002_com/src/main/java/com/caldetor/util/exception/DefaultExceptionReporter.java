/*
 * Default reporter that turns exceptions and warnings into issues and passes them to registered
 * listeners, falling back to the console when none are registered. Cancelling an issue comes back
 * here through issueCancelled and is forwarded to every listener.
 */
package com.caldetor.util.exception;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class DefaultExceptionReporter implements ExceptionReporter,
		IssueListener {
	/**
	 * A copy-on-write set lets listeners be added or removed while a notification loop is running.
	 */
	private Set<IssueListener> listeners = new CopyOnWriteArraySet<IssueListener>();
	private int inside;

	public Issue report(Throwable t, String message) {
		if (message == null || message.length() == 0) {
			message = t.getClass().getName();
		}

		Issue issue = new DefaultExceptionIssue(Thread.currentThread(), t,
				message, this);

		if (listeners.size() == 0) {
			t.printStackTrace();
		} else {
			fireIssue(issue);
		}

		return issue;
	}

	public Issue warning(String message) {
		Issue issue = new DefaultWarningIssue(message, this);
		if (listeners.size() == 0) {
			System.err.println(message);
		} else {
			fireIssue(issue);
		}
		return issue;
	}

	// Issues raised by a listener while it is being notified are not passed on; other threads wait.
	private synchronized void fireIssue(Issue issue) {
		try {
			// The counter is raised before the check and lowered in finally, so it returns to its
			// previous value even when a listener throws.
			if (inside++ == 0) {
				for (IssueListener l : listeners) {
					l.issueOccured(issue);
				}
			}
		} finally {
			inside--;
		}
	}

	public void uncaught(Thread thread, Throwable t) {
		// Printed to the console even when listeners exist, unlike report.
		t.printStackTrace();
		String message = t.getMessage();
		if (message == null || message.length() == 0) {
			message = t.getClass().getName();
		}
		fireIssue(new DefaultExceptionIssue(thread, t, message, this));
	}

	public void issueCancelled(Issue issue) {
		for (IssueListener l : listeners) {
			l.issueCancelled(issue);
		}
	}

	/**
	 * Forwards straight to the listeners, without the guard used by fireIssue.
	 */
	public void issueOccured(Issue issue) {
		for (IssueListener l : listeners) {
			l.issueOccured(issue);
		}
	}

	public void addIssueListener(IssueListener listener) {
		listeners.add(listener);
	}

	public void removeIssueListener(IssueListener listener) {
		listeners.remove(listener);
	}

}
