/*
 * Describes one table column: its property name, title, width limits, alignment and flags.
 * BindingTable calls the setters for view index, preferred width and visibility to record changes
 * the user makes to the table.
 */
package com.caldetor.common.ui.binding.components.table;

public interface ColumnPreference 
{
	void setViewIndex( int viewIndex );
	
	int getViewIndex();
	
	void setPreferredWidth( int width );
	
	int getPreferredWidth();
	
	void setVisible( boolean visible );
	
	boolean isVisible();
	
	int getMinWidth();
	
	int getMaxWidth();
	
	ColumnAlignment getAlignment();
	
	String getName();
	
	String getTitle();
	
	boolean isEditable();
	
	void setEditable( boolean editable );
	
	boolean isResizable();
	
	void setResizable( boolean resizable );
	
	boolean isSortable();
	
	void setSortable( boolean sortable );
}
