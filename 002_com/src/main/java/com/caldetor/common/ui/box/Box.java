/*
 * Abstract drawable item that sits at a stored position and whose extent comes from the subclass's
 * bounds(), measured from a baseline origin so negative y lies above it. paint draws only the
 * selection highlight, sized from the panel's advances. Subclasses call it first, then draw their
 * content on top. repaint returns an area padded by the panel advances, and locate hit-tests a
 * point against the stored position and bounds.
 */
package com.caldetor.common.ui.box;

import com.caldetor.common.ui.box.panel.BoxPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public abstract class Box {

	private int x;
	private int y;
	private boolean nextline;
	private boolean selected;
	private Color color;

	public abstract Rectangle bounds();

	public final int getX() {
		return x;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final int getY() {
		return y;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public final boolean isNextline() {
		return nextline;
	}

	public final void setNextline(boolean nextline) {
		this.nextline = nextline;
	}

	/**
	 * The highlight inflates bounds by m - s + 1 on the left and top. For example, advanceX 6 and
	 * advanceY 10 give m = 5 and s = 4, so it starts 2 pixels out and the width grows by 3. The
	 * bounds are cloned so the subclass's rectangle is left unchanged.
	 */
	public void paint(BoxPanel panel, Graphics2D g, int x, int y) {
		if (isSelected()) {
			Color l = new Color(0xffffff);
			Color d = new Color(0x888888);
			int m = Math.min(panel.getAdvanceX(), panel.getAdvanceY() / 2);
			int s = (int) Math.ceil(2 * m / 3d);
			Rectangle r = (Rectangle) bounds().clone();
			r.x = x - m + s - 1 + r.x;
			r.y = y - m + s - 1 + r.y;
			r.width += 2 * m - 2 * s + 1;
			r.height += 2 * m - 2 * s + 1;
			// With focus the box is filled white and outlined solid. Without focus it gets only a
			// dashed 3-on-3 outline.
			if (panel.isFocusOwner()) {
				g.setColor(l);
				g.fillRoundRect(r.x, r.y, r.width, r.height, m, m);
				g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND,
						BasicStroke.JOIN_ROUND));
			} else {
				g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND,
						BasicStroke.JOIN_ROUND, 1, new float[] { 3, 3 }, 0));
			}
			g.setColor(d);
			g.drawRoundRect(r.x, r.y, r.width, r.height, m, m);
		}
	}

	/**
	 * Pads each side by one advance in x and in y, measured from the given point, so the highlight
	 * drawn by paint is included.
	 */
	public Rectangle repaint(BoxPanel boxPanel, int x, int y) {
		Rectangle bounds = bounds();
		int ax = boxPanel.getAdvanceX();
		int ay = boxPanel.getAdvanceY();
		return new Rectangle(x - ax, y - ay,
				bounds.width + 2 * ax, bounds.height + 2 * ay);
	}

	/**
	 * Returns this when the point falls in the box and null otherwise. x is compared to the width
	 * from the stored x, and y is taken relative to the top of the bounds.
	 */
	public final Box locate(int x, int y) {
		x -= getX();
		y -= getY();
		Rectangle bounds = bounds();
		y -= bounds.y;
		if (x >= 0 && x < bounds.width) {
			if (y >= 0 && y < bounds.height) {
				return this;
			}
		}
		return null;
	}

	public int getWidth() {
		return bounds().width;
	}

	public int getHeight() {
		return bounds().height;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}
}
