/*
 * Base class for the placement rules behind `CategoryGridLayout`. It holds a back-reference to the
 * layout, and `init` accepts only one binding per instance. Before each size query or layout it
 * recomputes `t` (largest title), `d` (largest item) and `m` (most items in a category) from the
 * layout's `titles` and `columns`. Those arrays must already be rebuilt by the layout's `update`.
 * `layoutContainer` always measures with preferred sizes, then the subclass's `doLayout` places
 * components and fills `grid`.
 */
package com.caldetor.common.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

public abstract class LayoutStrategy {
	protected Dimension d;
	protected Dimension t;
	protected int m;	// Max number of rows/cols
	/**
	 * Filled by `doLayout`; each inner array is one band or column, with its title in slot 0 and
	 * its items after it.
	 */
	protected Component[][] grid;	
	
	protected CategoryGridLayout layout;
	
	protected LayoutStrategy() {}
	
	void init(CategoryGridLayout layout) {
		if (this.layout != null)
			throw new IllegalStateException("LayoutStrategy is in use");
		
		this.layout = layout;
	}
	
	public Dimension minimumLayoutSize(Container con) {
		calcMinimunLayoutSize();
		return dimension(con);
	}
	
	public Dimension preferredLayoutSize(Container con) {
		calcPreferredLayoutSize();
		return dimension(con);
	}
	
	public void layoutContainer(Container con) {
		calcPreferredLayoutSize();
		doLayout(con);
	}
	
	/**
	 * Same pass as the preferred variant below, but using minimum sizes; `t` and `d` stay null
	 * when there are no titles or no items.
	 */
	private void calcMinimunLayoutSize() {
		m = 0;
		t = null;
		d = null;
		
		for (int i = 0; i < layout.titles.length; i++) {
			if (layout.titles[i] != null)
				t = max(t, layout.titles[i].getMinimumSize());
		
			int s = layout.columns[i].size();
			if (s > m)
				m = s;
			
			for (Component c: layout.columns[i])
				d = max(d, c.getMinimumSize());			
		}
	}
	
	private void calcPreferredLayoutSize() {
		m = 0;
		t = null;
		d = null;
		
		for (int i = 0; i < layout.titles.length; i++) {
			if (layout.titles[i] != null)
				t = max(t, layout.titles[i].getPreferredSize());
		
			int s = layout.columns[i].size();
			if (s > m)
				m = s;
			
			for (Component c: layout.columns[i])
				d = max(d, c.getPreferredSize());			
		}
	}
	
	
	protected abstract Dimension dimension(Container con);
	
	/**
	 * Widens `ref` in place and returns it, so the first non-null Dimension seen becomes the
	 * running maximum.
	 */
	private Dimension max(Dimension ref, Dimension arg) {
		if (ref == null) 
			return arg;
		if (arg == null)
			return ref;
		
		ref.width = Math.max(ref.width, arg.width);
		ref.height = Math.max(ref.height, arg.height);
		
		return ref;
	}
	
	protected abstract void doLayout(Container con);
}
