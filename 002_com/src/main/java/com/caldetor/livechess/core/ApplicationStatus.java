/*
 * Status model that lists the currently open issues. The constructor subscribes to
 * ExceptionReport, so a reported issue is added and a cancelled one is removed. The map is guarded
 * by synchronizing on it. Listeners are notified after the lock is released, and only when an
 * issue was actually added or removed.
 */
package com.caldetor.livechess.core;

import com.caldetor.common.ui.status.StatusMessage;
import com.caldetor.common.ui.status.StatusModel;
import com.caldetor.common.ui.status.StatusModelListener;
import com.caldetor.util.exception.ExceptionReport;
import com.caldetor.util.exception.Issue;
import com.caldetor.util.exception.IssueListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ApplicationStatus implements StatusModel {

    /**
     * A copy-on-write set ignores duplicate registrations, and the notify loops iterate a
     * snapshot, so listeners may register or unregister while an event is being delivered.
     */
    private Set<StatusModelListener> listeners =
            new CopyOnWriteArraySet<StatusModelListener>();

    /**
     * Insertion order keeps messages in the order their issues first appeared; repeated issues are
     * recognised through Issue's equals and hashCode.
     */
    private Map<Issue, ApplicationMessage> issues =
            new LinkedHashMap<Issue, ApplicationMessage>();

    public ApplicationStatus() {
        ExceptionReport.current().addIssueListener(new IssueListener() {

            @Override
            public void issueOccured(Issue issue) {
                add(issue);
            }

            @Override
            public void issueCancelled(Issue issue) {
                remove(issue);
            }
        });

    }

    @Override
    public int getStatusMessageCount() {
        synchronized (issues) {
            return issues.size();
        }
    }

    @Override
    public Collection<StatusMessage> getStatusMessages() {
        synchronized (issues) {
            // The copy is taken under the lock, so the caller can iterate it while other threads
            // add or remove issues.
            return new ArrayList<StatusMessage>(issues.values());
        }
    }

    public void add(Issue issue) {
        boolean fire = false;
        synchronized (issues) {
            ApplicationMessage m = issues.get(issue);
            if (m == null) {
                fire = true;
                issues.put(issue, new ApplicationMessage(this, issue));
            } else {
                // A repeat of an issue already listed changes nothing visible, so no listener
                // event is fired.
                m.add(issue);
            }
        }
        // Listeners run outside the lock, so threads reporting new issues are not blocked while
        // the UI reacts.
        if (fire) {
            for (StatusModelListener l : listeners) {
                l.onStatusModelChange(this);
            }
        }
    }

    public void remove(Issue issue) {
        boolean fire;
        synchronized (issues) {
            // remove returns null when the issue was not listed, for example when it is cancelled
            // after the popup already removed it; no event fires in that case.
            fire = issues.remove(issue) != null;
        }
        if (fire) {
            for (StatusModelListener l : listeners) {
                l.onStatusModelChange(this);
            }
        }
    }

    @Override
    public void removeStatusModelListener(StatusModelListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addStatusModelListener(StatusModelListener listener) {
        listeners.add(listener);
    }

}
