package com.caldetor.common.ui.binding.components.table;

import java.util.Comparator;

/**
 * Table preferences.
 */
public interface TablePreference 
{
	/**
	 * True if sorting is allowed.
	 * @return Sorting allowed.
	 */
	boolean isSortable();

	/**
	 * Comparator to sort on.
	 * @return Comparator.
	 */
	Comparator<?> getComparator();

	/**
	 * Column preferences in model column order; BindingTable binds model column i to element i.
	 */
	ColumnPreference[] getColumnPreferences();

    /**
     * Whether the user may reorder the columns; BindingTable exposes it through isReorderable.
     */
    boolean isReorderable();
    
    /**
     * Set table preference manager.
     * @param manager New table preference manager.
     */
    void setManager( TablePreferenceManager manager );
    
    /**
     * Get table preference manager.
     * Default is null table preference manager.
     * @return Table preference manager.
     */
    TablePreferenceManager getManager();
}
