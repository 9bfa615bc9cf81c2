/*
 * Stacks the overview of tournaments and boards at the top of a border layout, with the detail
 * panel filling the center. The controller reaches both through the getters to fill the overview
 * and swap the detail.
 */
package com.caldetor.livechess.core.ui.live;

import com.caldetor.common.ui.detail.UIDetailPanel;
import com.caldetor.livechess.ui.UICommon;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class LiveManagerPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private LiveManagerOverviewPanel overview;
	private UIDetailPanel detail;

	public LiveManagerPanel() {
		setLayout(UICommon.borderlayout());
		add(overview = new LiveManagerOverviewPanel(), BorderLayout.NORTH);
		add(detail = new UIDetailPanel(), BorderLayout.CENTER);
	}

	public LiveManagerOverviewPanel getOverview() {
		return overview;
	}

	public UIDetailPanel getDetail() {
		return detail;
	}
}
