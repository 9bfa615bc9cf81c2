/*
 * Receives notice when a column preference changes and lets callers customize a set of column
 * preferences; NULL ignores both calls, for places where nothing should react.
 */
package com.caldetor.common.ui.binding.components.table;

public interface TablePreferenceManager {
    
    public static final TablePreferenceManager NULL = new TablePreferenceManager() {

	@Override
	public void change(TablePreference table, ColumnPreference column) {
	}

	@Override
	public void customize(ColumnPreference[] columns) {
	    
	}
	
    };
    
    public void change(TablePreference table, ColumnPreference column);

    public void customize(ColumnPreference[] columns);

}
