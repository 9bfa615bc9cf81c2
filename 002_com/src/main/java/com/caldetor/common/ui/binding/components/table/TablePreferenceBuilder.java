/*
 * Collects column settings and table flags through fluent calls, then turns them into a
 * TablePreference. Each call to column appends a C whose setters return the same C, so settings
 * can be chained. getTablePreference wraps every C in a DefaultColumnPreference, in the order the
 * columns were added. Sorting and reordering exclude each other: turning either one on turns the
 * other off.
 */
package com.caldetor.common.ui.binding.components.table;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class TablePreferenceBuilder {
    

    /**
     * Kept in insertion order, and that order is the order of the resulting preference array.
     */
    private List<C> columns = new LinkedList<C>();
    private boolean sortable;
    private boolean reorderable;
    private Comparator<?> comparator;

    public static class C {
	
	String name;
	
	String title;
	
	int index;
	
	/**
	 * The defaults of 50, 25 and 500 hold until fixed or width replaces them.
	 */
	int pref = 50;
	
	int min = 25;
	
	int max = 500;
		
	boolean resizable = true;
	
	ColumnAlignment alignment = ColumnAlignment.LEFT;
	
	boolean editable = false;
	
	boolean sortable = true;
	
	boolean visible = true;
	
	 public C(int index, String name) {
	     this.index = index;
	     this.title = name;
	     this.name = name;
	}
	 
	 /**
	  * Pins pref, min and max to one value and disables resizing, so fixed(30) gives a column that
	  * stays exactly 30 wide.
	  */
	 public C fixed(int width) {
	     pref = width;
	     max = width;
	     min = width;
	     resizable = false;
	     return this;
	 }
	 
	 /**
	  * Derives the bounds from the given width: width(80) yields min 40 and max 800, and integer
	  * division makes width(5) yield min 2.
	  */
	 public C width(int width) {
	     pref = width;
	     min = width / 2;
	     max = width * 10;
	     resizable = true;
	     return this;
	 }
	 
	 public C left() {
	     alignment = ColumnAlignment.LEFT;
	     return this;
	 }
	 
	 public C right() {
	     alignment = ColumnAlignment.RIGHT;
	     return this;
	 }
	 
	 public C center() {
	     alignment = ColumnAlignment.CENTER;
	     return this;
	 }
	 
	 
	 public C title(String title) {
	     this.title = title;
	     return this;
	 }
	 
	 public C editable(boolean editable) {
	     this.editable = editable;
	     return this;
	 }
	 
	 public C editable() {
	     this.editable = true;
	     return this;
	 }
	 
	 public C readonly() {
	     this.editable = false;
	     return this;
	 }
	 
	 public C sortable(boolean sortable) {
	     this.sortable = sortable;
	     return this;
	 }
	 
	 public C sortable() {
	     this.sortable = true;
	     return this;
	 }
	 
	 public C unsortable() {
	     this.sortable = false;
	     return this;
	 }
	 
	 public C visible() {
	     visible = true;
	     return this;
	 }
	 
	 public C hidden() {
	     visible = false;
	     return this;
	 }
    }

    public TablePreference getTablePreference() {
	DefaultColumnPreference[] columns = new DefaultColumnPreference[this.columns.size()];
	int i = 0;
	for (C c : this.columns) {
	    columns[i++] = new DefaultColumnPreference(c);
	}
	return new DefaultTablePreference(columns, comparator, sortable, reorderable);	
    }
    
    public boolean isSortable() {
	return sortable;
    }
    
    /**
     * Turning sorting on clears reorderable; turning it off leaves reorderable as it was.
     */
    public void setSortable(boolean sortable) {
	this.sortable = sortable;
	if (sortable) reorderable = false;
    }
    

    public Comparator<?> getComparator() {
	return comparator;
    }
    
    public void setComparator(Comparator<?> comparator) {
	this.comparator = comparator;
    }
    
    public C column(String name) {
	// The index is the list size before the add, so the first column gets 0 and the second gets 1.
	C retv = new C(columns.size(), name);
	columns.add(retv);
	return retv;
    }

    public void setReorderable(boolean reorderable) {
	this.reorderable = reorderable;
	if (reorderable) sortable = false;
    }

    public boolean isReorderable() {
	return reorderable;
    }    

}
