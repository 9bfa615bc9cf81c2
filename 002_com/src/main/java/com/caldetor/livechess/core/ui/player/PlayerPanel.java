/*
 * Puts a list binding's table in a scroll pane that grows to fill the panel, places its add and
 * remove actions as buttons on the row below, and enables cell selection in the table.
 */
package com.caldetor.livechess.core.ui.player;

import com.caldetor.common.ui.binding.list.ListBinding;
import com.caldetor.livechess.ui.UICommon;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

import net.miginfocom.swing.MigLayout;

public class PlayerPanel extends JPanel{
	private static final long serialVersionUID = 1L;
	
	public PlayerPanel(ListBinding binding){
		super(new MigLayout("wrap 2", "[left, grow]", ""));
		JTable table;
		add(UICommon.scroll(table = binding.data.component()), "grow, push, wrap");
		add(new JButton(binding.add), "split");
		add(new JButton(binding.remove));		
		table.setCellSelectionEnabled(true);
	}
}
