/*
 * Callback fired by LiveManagerOverviewPanel after it rebuilds its selection lists; listeners read
 * them back through its getters.
 */
package com.caldetor.livechess.core.ui.live;

public interface OverviewPanelListener {
	public void overviewPanelSelectionChanged();
}
