/*
 * Holds a BindingTable as data and two BindingActions named add and remove, the same names
 * ListController uses for its binding points and actions.
 */
package com.caldetor.common.ui.binding.list;

import com.caldetor.common.ui.binding.DefaultBinding;
import com.caldetor.common.ui.binding.components.BindingAction;
import com.caldetor.common.ui.binding.components.table.BindingTable;

public class ListBinding extends DefaultBinding {
    
    public BindingTable data;
    
    public ListBinding(BindingTable table) {
	this.data = table;
    }
    
    public BindingAction add = new BindingAction("add");
    
    public BindingAction remove = new BindingAction("remove");
    
}
