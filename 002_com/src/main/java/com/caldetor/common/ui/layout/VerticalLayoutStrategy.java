/*
 * Lays categories out side by side: titles form a row across the top, and each category's items
 * stack downward beneath its title. Items wrap into further columns when there are more than the
 * rows that fit the height. Width is shared evenly over all item columns, and row height is
 * stretched so the tallest column fills the available height.
 */
package com.caldetor.common.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

public class VerticalLayoutStrategy extends LayoutStrategy {

	@Override
	protected Dimension dimension(Container con) {
		if (d == null)
			d = new Dimension(0, 0);
		
		if (t != null)
			d.width = Math.max(d.width, t.width);
		
		Insets ins = con.getInsets();
		int h = ins.top + ins.bottom;
		int w = ins.left + ins.right;
		
		if (t != null)
			h += t.height;
		else
			h -= layout.vgap;
		
		// Height is set by the category with the most items, `m`, and assumes no wrapping.
		h += m * (layout.vgap + d.height);
		
		// One column per category, with the trailing horizontal gap dropped.
		w += layout.titles.length * (layout.hgap + d.width) - layout.hgap;
		
		return new Dimension(w, h);
	}
	
	@Override
	protected void doLayout(Container con) {
		if (d == null)
			d = new Dimension(0, 0);
			
		Insets in = con.getInsets();
		// One gap is added so that each column's share can include its own trailing gap.
		int w = con.getWidth() - in.left - in.right + layout.hgap;
		int h = con.getHeight() - in.top - in.bottom;
		
		if (t != null)
			h -= t.height;
		else
			h += layout.vgap;
		
		int[] colwidth = new int[layout.titles.length];
		
		// Rows that fit, at least 1; e.g. free height 400 with item height 30 and gap 5 gives
		// 400/35 = 11.
		int maxrow = Math.max(1, h / Math.max(1, d.height + layout.vgap));
		int maxcol = 0;
		int effmax = 1;
		
		for (int i = 0; i < layout.titles.length; i++) {
			int nrows = layout.columns[i].size();
			// Columns for a category are ceil(items/maxrow), so a category with no items takes no
			// column.
			colwidth[i] = nrows / maxrow;
			
			if (nrows % maxrow > 0)
				colwidth[i]++;
			
			maxcol += colwidth[i];
			// `effmax` is the row count of the tallest column, and it divides the height below.
			// Example: categories of 4 and 7 items with maxrow 11 give effmax 7, so 7 rows fill
			// the height.
			effmax = Math.max(effmax, colwidth[i] > 1 ? maxrow : nrows);
		}
		
		int ox = in.left;
		int oy = in.top;
		
		int col = 0;
		grid = new Component[maxcol][];
		
		// When there are no items, `maxcol` is 0 and the divisions below are skipped.
		if (maxcol > 0) {
			for (int i = 0; i < layout.titles.length; i++) {
				int x0 = ox + col * w / maxcol;
				int x1 = ox + (col + colwidth[i]) * w / maxcol;
				Component title = layout.titles[i];
				
				if (title != null) {
					title.setLocation(x0, oy);
					title.setSize(x1 - x0 - layout.hgap, t.height);
				}
				
				int s = col;
				col += colwidth[i];
				
				while (s < col) {
					grid[s] = new Component[maxrow + 1];
					grid[s++][0] = title;
				}
			}
		}
		
		if (t == null)
			oy -= layout.vgap;
		else
			oy += t.height + layout.vgap;
		
		col = 0;
				
		for (int i = 0; i < layout.titles.length; i++) {
			int row = 0;			
		
			for (Component component: layout.columns[i]) {
				if (row == maxrow) {
					row = 0;
					col++;
				}
				
				// Multiplying before dividing spreads rounding across columns, so the last column
				// ends at the right edge.
				int x0 = ox + col * w / maxcol;
				int x1 = ox + (col + 1) * w / maxcol;
				int y0 = oy + row * h / effmax;
				int y1 = oy + (row + 1) * h / effmax;
				
				component.setLocation(x0, y0);
				component.setSize(x1 - x0 - layout.hgap, y1 - y0 - layout.vgap);
				
				grid[col][++row] = component;
			}
			
			col++;
		}
	}
}
