/*
 * Turns issues reported to the current ExceptionReport into status messages and tells registered
 * status listeners whenever that set changes. Each occurred or cancelled issue is wrapped in a
 * fresh SM, whose equality follows the issue, so a cancellation finds the message added earlier.
 * The issue set is guarded by locking on itself, while listeners sit in a copy-on-write set that
 * may change during a fire.
 */
package com.caldetor.livechess.core.manager.status;

import com.caldetor.common.ui.status.StatusMessage;
import com.caldetor.common.ui.status.StatusModel;
import com.caldetor.common.ui.status.StatusModelListener;
import com.caldetor.livechess.core.ApplicateIssuePopup;
import com.caldetor.util.exception.ExceptionReport;
import com.caldetor.util.exception.Issue;
import com.caldetor.util.exception.IssueListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.SwingUtilities;

public class StatusManager implements StatusModel {
  /**
   * Insertion order is kept, so getStatusMessages lists issues oldest first; an issue reported
   * twice is held once.
   */
  private Set<StatusMessage> issues = new LinkedHashSet<StatusMessage>();
  private Set<StatusModelListener> listeners = new CopyOnWriteArraySet<StatusModelListener>();

	public StatusManager() {
	  ExceptionReport.current().addIssueListener(new IssueListener() {
			@Override
			public void issueOccured(Issue issue) {
				add(new SM(issue));
			}
			
			@Override
			public void issueCancelled(Issue issue) {
				remove(new SM(issue));
			}
		});
	}
	
	private void add(StatusMessage issue) {
		boolean change;
		synchronized(issues) {
			change = issues.add(issue);
		}
		// Listeners are called only on a real change, outside the lock, on whichever thread
		// reported or cancelled the issue.
		if(change) fire();
	}

	private void remove(StatusMessage issue) {
		boolean change;
		synchronized(issues) {
			change = issues.remove(issue);
		}
		if(change) fire();
	}
	
	private void fire() {
		for(StatusModelListener l: listeners)
			l.onStatusModelChange(this);
	}

	@Override
	public void addStatusModelListener(StatusModelListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeStatusModelListener(StatusModelListener listener) {
		listeners.remove(listener);
	}

	@Override
	public Collection<StatusMessage> getStatusMessages() {
		// The copy is taken under the lock so callers can iterate it without holding it.
		ArrayList<StatusMessage> list;
		synchronized(issues) {
			list = new ArrayList<StatusMessage>(issues);
		}
		return list;
	}

	@Override
	public int getStatusMessageCount() {
		synchronized(issues) {
			return issues.size();
		}
	}
	
	/**
	 * Hash and equality follow the wrapped issue, so two wrappers around equal issues count as one
	 * message.
	 */
	private static class SM implements StatusMessage {
		private Issue issue;

		public SM(Issue issue) {
			this.issue = issue;
		}

		@Override
		public int hashCode() {
			return issue.hashCode();
		}
		
		@Override
		public boolean equals(Object obj) {
			if(obj instanceof SM) {
				return issue.equals(((SM) obj).issue);
			}
			return false;
		}
		
		@Override
		public String message() {
			return issue.getMessage();
		}

		@Override
		public void focus() {
			// The popup runs on the Swing event thread. A result of REMOVE cancels the issue.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					int retv = ApplicateIssuePopup.show(issue);
					if(retv == ApplicateIssuePopup.REMOVE) {
						issue.cancel();
					}
				}
			});
		}
	}
}
