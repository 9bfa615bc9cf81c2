/*
 * Holds a table's column preferences, its comparator, and its sorting and reordering flags, and
 * forwards column changes to a TablePreferenceManager. The constructor links every column back to
 * this object, so the columns' setters can call change, which hands the column to the current
 * manager. The manager starts as TablePreferenceManager.NULL.
 */
package com.caldetor.common.ui.binding.components.table;

import java.util.Comparator;

/**
 * Default table preference.
 */
public class DefaultTablePreference implements TablePreference 
{
	/**
	 * Never null: setManager puts TablePreferenceManager.NULL in place of a null argument.
	 */
	private TablePreferenceManager manager = TablePreferenceManager.NULL;
	
	private ColumnPreference[] columns;
	private Comparator<?> comparator;
	private boolean sortable;
	private boolean reorderable;

	DefaultTablePreference( DefaultColumnPreference[] columns, Comparator<?> comparator, boolean sortable, boolean reorderable )
	{
		this.columns = columns;
		this.comparator = comparator;
		this.sortable = sortable;
		this.reorderable = reorderable;
		// Links each column to this preference, which its reporting setters call.
		for( DefaultColumnPreference column : columns ) {
            column.table = this;
        }
	}

	@Override
	public boolean isSortable()
	{
		return sortable;
	}

	@Override
	public boolean isReorderable()
	{
		return reorderable;
	}
	
	@Override
	public Comparator<?> getComparator()
	{
		return comparator;
	}

	@Override
	public ColumnPreference[] getColumnPreferences()
	{
		return columns;
	}
	
	public void change( DefaultColumnPreference column )
	{
	    manager.change( this, column );
	}
	
	/**
	 * Set table preference manager.
	 * @param manager New table preference manager.
	 */
	@Override
	public void setManager( TablePreferenceManager manager )
	{
	    if( manager == null ) {
            this.manager = TablePreferenceManager.NULL;
        } else {
            this.manager = manager;
            // A new non-null manager is first given the columns to customize; the NULL manager set
            // for a null argument is not.
            manager.customize( columns );
        }
	}
	
	/**
	 * Get table preference manager.
     * Default is null table preference manager.
	 * @return Table preference manager.
	 */
	@Override
	public TablePreferenceManager getManager()
	{
	    return manager;
	}
}
