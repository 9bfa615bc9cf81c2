/*
 * Places boxes in one unwrapped row from the start x, advance pixels apart. width() reports the
 * right edge of the last box without the trailing gap. For example, start 0, advance 4 and widths
 * 10 and 20 return 0 and 14, leaving width 34.
 */
package com.caldetor.common.ui.box.panel;

import com.caldetor.common.ui.box.Box;

import java.awt.Rectangle;

public class BoxLineLayout implements BoxLayout {
	
	private int ascent;
	private int descent;
	private int x;
	private int advance;
	private int width;

	@Override
	public void init(int x, int width, int advance) {
		this.advance = advance;
		ascent = 0;
		descent = 0;
		this.x = x;
		this.width = x;
	}
	
	@Override
	public int width() {
		return width;
	}

	@Override
	public int layout(Box box) {
		Rectangle r = box.bounds();
		int pa = -r.y;
		int pd =  r.height + r.y;
		ascent = Math.max(pa, ascent);
		descent = Math.max(pd, descent);
		int retv = x;
		width = x + r.width;
		x = width + advance;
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
