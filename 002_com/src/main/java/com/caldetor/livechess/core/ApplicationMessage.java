/*
 * One status-bar entry per issue. Its text is the issue's message, and focusing it opens the issue
 * popup. Choosing Remove or REPORT there takes the issue out of the owning ApplicationStatus,
 * while CLOSED leaves it listed.
 */
package com.caldetor.livechess.core;

import com.caldetor.common.ui.status.StatusMessage;
import com.caldetor.util.exception.Issue;

public class ApplicationMessage implements StatusMessage {

    private Issue issue;

    private ApplicationStatus status;

    public ApplicationMessage(ApplicationStatus status, Issue issue) {
        this.status = status;
        this.issue = issue;
    }

    @Override
    public String message() {
        return issue.getMessage();
    }

    @Override
    public void focus() {
        // A CLOSED result falls through the switch untouched, so the entry stays in the status
        // list.
        switch (ApplicateIssuePopup.show(issue)) {
            case ApplicateIssuePopup.REMOVE:
            case ApplicateIssuePopup.REPORT:
                status.remove(issue);
                break;
        }
    }

    public void add(Issue issue) {
        // repeated occurrences of an already listed issue are ignored

    }
}
