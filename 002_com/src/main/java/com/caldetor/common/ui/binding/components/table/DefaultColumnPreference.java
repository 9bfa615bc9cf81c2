/*
 * Holds one column's settings, copied from a TablePreferenceBuilder.C. Setting the view index,
 * preferred width or visibility to a different value reports the column to its owning
 * DefaultTablePreference, which passes it on to the manager. Editable, resizable and sortable are
 * stored without any report.
 */
package com.caldetor.common.ui.binding.components.table;

public class DefaultColumnPreference implements ColumnPreference 
{
	/**
	 * Back-reference set by the DefaultTablePreference constructor; the reporting setters call
	 * through it.
	 */
	DefaultTablePreference table;
	private int index;
	private String name;
	private String title;
	private int pref;
	private int min;
	private int max;
	private boolean resizable;
	private ColumnAlignment alignment;
	private boolean editable;
	private boolean sortable;
	private boolean visible;
	
	public DefaultColumnPreference( TablePreferenceBuilder.C builder )
	{
		index = builder.index;
		name = builder.name;
		title = builder.title;
		pref = builder.pref;
		min = builder.min;
		max = builder.max;
		resizable = builder.resizable;
		alignment = builder.alignment;
		editable = builder.editable;
		sortable = builder.sortable;
		visible = builder.visible;
	}

	@Override
	public void setViewIndex( int viewIndex )
	{
		// Only a real change is reported, so writing 2 over an index that is already 2 stays
		// silent.
		boolean change = viewIndex!=index;
		index = viewIndex;
		if(change)table.change( this );
	}

	@Override
	public int getViewIndex()
	{
		return index;
	}

	@Override
	public void setPreferredWidth( int width )
	{
		boolean change = width!=pref;
		pref = width;
		if(change)table.change( this );
	}

	@Override
	public int getPreferredWidth()
	{
		return pref;
	}

	@Override
	public void setVisible( boolean visible )
	{
		// The exclusive or is true only when the new flag differs from the stored one.
		boolean change = visible^this.visible;
		this.visible = visible;
		if(change)table.change( this );
	}

	@Override
	public boolean isVisible()
	{
		return visible;
	}

	@Override
	public int getMinWidth()
	{
		return min;
	}

	@Override
	public int getMaxWidth()
	{
		return max;
	}

	@Override
	public ColumnAlignment getAlignment()
	{
		return alignment;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public boolean isEditable()
	{
		return editable;
	}

	@Override
	public void setEditable( boolean value )
	{
		this.editable = value;
	}

	@Override
	public boolean isResizable()
	{
		return resizable;
	}

	@Override
	public void setResizable( boolean value )
	{
		this.resizable = value;
	}

	@Override
	public boolean isSortable()
	{
		return sortable;
	}

	@Override
	public void setSortable( boolean value )
	{
		sortable = value;
	}
}
