/*
 * Callback notified when an issue is raised and when it is cancelled.
 */
package com.caldetor.util.exception;

public interface IssueListener {

	void issueOccured(Issue issue);

	void issueCancelled(Issue issue);
}
