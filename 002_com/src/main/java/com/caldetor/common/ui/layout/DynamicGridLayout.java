/*
 * Sizes every visible child to one equal cell of a grid, filled row by row inside the container's
 * insets. The row count is chosen by scoring candidate shapes with `Eff`, which measures how much
 * of the available area is left uncovered when cells are shrunk to the width-to-height ratio `r`.
 * `Eff.eff` keeps whichever candidate leaves less uncovered space, and both size hints are fixed
 * at 800x600.
 */
package com.caldetor.common.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class DynamicGridLayout implements LayoutManager {
	
	private int vgap;
	private int hgap;
	
	public int getVgap() {
		return vgap;
	}
	
	public void setVgap(int vgap) {
		this.vgap = vgap;
	}
	
	public int getHgap() {
		return hgap;
	}

	public void setHgap(int hgap) {
		this.hgap = hgap;
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {}

	@Override
	public void removeLayoutComponent(Component comp) {}

	@Override
	public void layoutContainer(Container parent) {
		int n = 0;
		
		Dimension s = parent.getSize();
		Insets in = parent.getInsets();
		
		s.width -= in.left + in.right;
		s.height -= in.top + in.bottom;
		
		if (s.width <= 0 || s.height <= 0) return;
		
		Component[] components = parent.getComponents();
		
		for (Component c: components)
			if (c.isVisible()) n++;
		
		if (n == 0) return;
		
		// Candidates are one row, n rows, and for each row count from 2 up to ceil(sqrt(n)) both
		// that count and n/rows. For n=5 that tries 1, 5, 2, 2, 3 and 1 rows.
		Eff e = new Eff(s, 1, n);
		
		e = e.eff(s, n, n);
		int l = (int) Math.ceil(Math.sqrt(n));
		for (int rows = 2; rows <= l; rows++) {
			e = e.eff(s, rows, n);
			e = e.eff(s, n / rows, n);
		}
		
		s.width -= (e.cols - 1) * hgap;	// horizontal spaces
		s.height -= (e.rows - 1) * vgap;	// vertical spaces
		
		// Integer division leaves any remainder pixels unused at the right and bottom edges.
		int w = s.width / e.cols;
		int h = s.height / e.rows;
		
		int ox = in.left;
		int oy = in.top;
		
		int r = 0;
		int c = 0;
		
		for (Component comp: components) {
			if (comp.isVisible()) {
				int x = ox + (w + hgap) * c;
				int y = oy + (h + vgap) * r;
				
				comp.setLocation(x, y);
				comp.setSize(w, h);
				
				// Cells fill left to right, wrapping to the next row after `e.cols` components.
				if (++c == e.cols) {
					c = 0;
					r++;
				}
			}
		}
		
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(800, 600);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return new Dimension(800, 600);
	}
	
	/**
	 * Target width-to-height ratio of a cell.
	 */
	private double r = 1.2;
	
	private class Eff {
		private int rows;
		private int cols;
		private double w;		
		
		/**
		 * Columns are ceil(n/rows), and the score is total area minus the area of n cells at ratio
		 * `r`, each limited by the free cell width and height. Example: 500x300 with no gaps, n=5,
		 * rows=2 gives 3 cols, sw=166, sh=150, oh=138.3, so w = 150000 - 5*166*138.3, about 35183.
		 */
		public Eff(Dimension d, int rows, int n) {
			int cols = n / rows;
			if (n % rows != 0)
				cols++;
			
			if (rows == 0 || cols == 0) {
				w = Double.POSITIVE_INFINITY;
			} else {
				this.rows = rows;
				this.cols = cols;
				this.w = d.width * d.height;
				
				int sw = (d.width - (cols - 1) * hgap) / cols; 
				int sh = (d.height - (rows - 1) * vgap) / rows; // free height
				
				int f = rows * cols;
				if (f < n) {
					w = Double.POSITIVE_INFINITY;
				} else {
					double ow = sw;
					double oh = ow / r;
					
					// When the ratio-derived height exceeds the cell height, height becomes the
					// limit and width is derived from it instead.
					if (oh > sh) {
						oh = sh;
						ow = oh * r;
					}
					
					w -= n * ow * oh;
				}
			}			
		}
		
		public Eff eff(Dimension d, int rows, int n) {
			Eff e2 = new Eff(d, rows, n);
			
			if (e2.w < w)
				return e2;
			else if (w < e2.w)
				return this;
			else {
				// On an equal score, the candidate with fewer total cells wins.
				if (e2.rows * e2.cols < rows * cols)
					return e2;
				else
					return this;						
			}			
		}
		
		@Override
		public String toString() {
			return String.format("[%dx%d (%f)]", rows, cols, w);
		}
	}
}
