/*
 * Stacks categories as horizontal bands: each title on the left, with its items in equal cells of
 * the largest item size `d` running to the right. Items wrap onto further rows of the band once
 * they exceed the columns that fit. `dimension` estimates the size hint from the current width.
 * `doLayout` places components, records each band line in `grid` with the title at slot 0, and
 * finally resizes the container's height to the rows actually used.
 */
package com.caldetor.common.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

public class HorizontalLayoutStrategy extends LayoutStrategy {

	@Override
	protected Dimension dimension(Container con) {
		int eh = 0;
		int ew = 0;
		
		if (t != null)
			eh = t.height;
		
		if (d != null) {
			eh = Math.max(eh, d.height);
			ew = d.width;
		}
		
		Insets ins = con.getInsets();
		int h = ins.top + ins.bottom;
		int w = ins.left + ins.right;
		
		// Each item column below adds its own gap, so with no title column one gap too many is
		// taken back.
		if (t != null)
			w += t.width;
		else
			w -= layout.hgap;
		
		if (layout.titles.length > 0)
			h -= layout.vgap;
		
		// Columns fitting the current width, capped at 10. At least one is always kept, so the
		// divisions below hold.
		int maxcol = (con.getSize().width - w) / Math.max(1, ew + layout.hgap);
		
		// Columns fitting the current width are limited to at most 10 and at least 1.
		if (maxcol > 10) maxcol = 10;
		if (maxcol < 1) maxcol = 1;
		
		int r = 0;
		
		// An empty category still takes one row; otherwise it takes ceil(items/maxcol) rows, e.g.
		// 23 items at maxcol 10 need 3.
		for (int i = 0; i < layout.titles.length; i++) {
			int ncols = layout.columns[i].size();
			
			if (ncols == 0)
				r++;
			else {
				r += ncols / maxcol;
				if (ncols % maxcol > 0)
					r++;
			}
		}
		
		h += r * (layout.vgap + eh);
		// Width comes from the longest category, limited to the column count that fits.
		w += Math.min(maxcol, m) * (layout.hgap + ew);
		
		return new Dimension(w, h);
	}

	@Override
	protected void doLayout(Container con) {
		Insets in = con.getInsets();
		int w = con.getWidth() - in.left - in.right;
		
		// Each cell is `d.width + hgap` wide including its trailing gap, so one gap is added back.
		// For example, width 330, item width 100 and gap 5 give 335/105 = 3 columns.
		if (t != null)
			w -= t.width;
		else
			w += layout.hgap;
		
		int[] rowheight = new int[layout.titles.length];
		
		int maxrow = 0;
		int maxcol;
		if (d == null)
			maxcol = w / Math.max(1, layout.hgap);
		else
			maxcol = w / (d.width + layout.hgap);
		if (maxcol < 1)
			maxcol = 1;
		
		int effmax = 1;
		
		for (int i = 0; i < layout.titles.length; i++) {
			int ncols = layout.columns[i].size();
			if (ncols == 0)
				rowheight[i] = 1;
			else {
				rowheight[i] = ncols / maxcol;
				if (ncols % maxcol > 0)
					rowheight[i]++;
			}
			
			maxrow += rowheight[i];
			effmax = Math.max(effmax, rowheight[i] > 1 ? maxcol : ncols);
		}
		
		int eh = 0;
		if (d != null)
			eh = d.height;
		if (t != null)
			eh = Math.max(eh, t.height);
		eh += layout.vgap;
		
		int ew = 0;
		if (d != null)
			ew = d.width + layout.hgap;
	
		int ox = in.left;
		int oy = in.top;
		
		int row = 0;
		// One `grid` line per band row, each with `maxcol + 1` slots: slot 0 holds the title and
		// the items follow.
		grid = new Component[maxrow][];
		
		for (int i = 0; i < layout.titles.length; i++) {
			int y0 = oy + row * eh;
			int y1 = oy + (row + rowheight[i]) * eh;
			Component title = layout.titles[i];
			
			if (title != null) {
				title.setLocation(ox, y0);
				// The title spans every row of its band, less the trailing vertical gap.
				title.setSize(t.width, y1 - y0 - layout.vgap);
			}
			
			int s = row;
			row += rowheight[i];
			
			while (s < row) {
				grid[s] = new Component[maxcol + 1];
				grid[s++][0] = title;
			}
						
		}
		
		if (t == null)
			ox -= layout.hgap;
		else
			ox += t.width + layout.hgap;
		
		row = 0;
				
		for (int i = 0; i < layout.titles.length; i++) {
			int col = 0;			
		
			for (Component component: layout.columns[i]) {
				if (col == maxcol) {
					col = 0;
					row++;
				}
				
				int x0 = ox + col * ew;
				int x1 = ox + (col + 1) * ew;
				int y0 = oy + row * eh;
				int y1 = oy + (row + 1) * eh;
				
				component.setLocation(x0, y0);
				component.setSize(x1 - x0 - layout.hgap, y1 - y0 - layout.vgap);
				
				grid[row][++col] = component;
			}
			
			// Each category starts on a fresh row, so after the loop `row` is the number of rows
			// used; an empty category still advances one row, matching its `rowheight`.
			row++;
		}
		
		// Height is set to exactly the rows used, minus the last row's trailing gap.
		con.setSize(con.getWidth(), in.top + in.bottom + row * eh - layout.vgap);
	}
}
