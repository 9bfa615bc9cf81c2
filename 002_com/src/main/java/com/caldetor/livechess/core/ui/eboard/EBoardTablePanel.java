/*
 * Wraps a BindingTable's JTable in a scroll pane that fills the panel. It also creates a
 * UIRefreshTimer with interval 1000 on the table, and the timer is kept in a field for the panel's
 * lifetime.
 */
package com.caldetor.livechess.core.ui.eboard;

import com.caldetor.common.ui.binding.components.table.BindingTable;
import com.caldetor.livechess.ui.UICommon;
import com.caldetor.livechess.ui.UIRefreshTimer;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class EBoardTablePanel extends JPanel {
	
	
	private static final long serialVersionUID = 1L;
	private UIRefreshTimer timer;
	private JTable table;
	
	
	public EBoardTablePanel(BindingTable table) {
		super();
		this.table=table.component();
		JScrollPane comp = UICommon.scroll(this.table);
		setLayout(new BorderLayout());
		add(comp);
		// Tied to the table component, as EBoardPanel does for its clock row.
		timer=new UIRefreshTimer(1000,table.component());
	}


}
