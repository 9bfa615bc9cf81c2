/*
 * A source of status messages: StatusComponent reads the count for its label, iterates the
 * messages for the popup and registers a listener to learn of changes.
 */
package com.caldetor.common.ui.status;

import java.util.Collection;

public interface StatusModel {

	void removeStatusModelListener(StatusModelListener slistener);

	Collection<StatusMessage> getStatusMessages();

	int getStatusMessageCount();

	void addStatusModelListener(StatusModelListener slistener);
}
