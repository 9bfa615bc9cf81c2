/*
 * Adds a named edit action to a list binding over a table, on top of what the base list binding
 * supplies.
 */
package com.caldetor.livechess.core.ui.game;

import com.caldetor.common.ui.binding.components.BindingAction;
import com.caldetor.common.ui.binding.components.table.BindingTable;
import com.caldetor.common.ui.binding.list.ListBinding;

public class GameListBinding extends ListBinding
{
	public GameListBinding(BindingTable table)
	{
		super(table);
	}
	
	public BindingAction edit = new BindingAction("edit");
}
