/*
 * Places boxes left to right within width, wrapping to x 0 when a box does not fit or asks for a
 * new line. Ascent and descent track the largest extents seen since init, which must be called
 * first.
 */
package com.caldetor.common.ui.box.panel;

import com.caldetor.common.ui.box.Box;

import java.awt.Rectangle;

public class BoxFlowLayout implements BoxLayout {

	private int ascent;
	private int descent;
	private int x;
	private int width;
	private int advance;

	@Override
	public void init(int x, int width, int advance) {
		this.x = x;
		this.width = width;
		this.advance = advance;
		ascent = 0;
		descent = 0;
	}

	@Override
	public int width() {
		return width;
	}

	@Override
	public int layout(Box box) {
		Rectangle r = box.bounds();
		// A box at x 0 never wraps, so an over-wide box keeps its line. For example, width 100, x
		// 90 and box width 20 give 20 > 10, so it wraps.
		if (x != 0 && (r.width > width - x || box.isNextline())) {
			x = 0;
			descent = 0;
		}
		int retv = x;
		int pa = -r.y;
		int pd = r.height + r.y;
		ascent = Math.max(pa, ascent);
		descent = Math.max(pd, descent);
		x += r.width + advance;
		return retv;
	}

	@Override
	public int ascent() {
		return ascent;
	}

	@Override
	public int descent() {
		return descent;
	}
}
