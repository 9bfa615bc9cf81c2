/*
 * Reserves insets that shrink a component's content to the largest centered square whose side is a
 * multiple of 8, measured inside an optional wrapped border, and paints that wrapped border around
 * the square rather than along the component edges.
 */
package com.teldador.chess.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class ChessBorder implements Border {

	private Border border;
	/**
	 * Both inset fields are stored by getBorderInsets and read by paintBorder, so that call must
	 * come first.
	 */
	private Insets borderInsets;
	private Insets insets;

	public ChessBorder() {
	}

	public ChessBorder(Border border) {
		this.border = border;
	}

	@Override
	public Insets getBorderInsets(Component c) {
		int w = c.getWidth();
		int h = c.getHeight();
		int ew = w;
		int eh = h;
		if (border != null) {
			this.borderInsets = border.getBorderInsets(c);
			ew -= borderInsets.left + borderInsets.right;
			eh -= borderInsets.top + borderInsets.bottom;
		} else {
			this.borderInsets = new Insets(0, 0, 0, 0);
		}
		// With no wrapped border, a 410x300 component gives s = 296, so the insets are top 2, left
		// 57, bottom 2, right 57.
		int s = Math.min(ew, eh);
		s -= s % 8;
		w -= s;
		h -= s;
		int left = w / 2;
		int top = h / 2;
		insets = new Insets(top, left, h - top, w - left);
		return insets;
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {

		if (border == null)
			return;

		border.paintBorder(c, g, x + insets.left - borderInsets.left, y + insets.top
				- borderInsets.top, width - insets.left - insets.right + borderInsets.left
				+ borderInsets.right, height - insets.top - insets.bottom + borderInsets.top
				+ borderInsets.bottom);
	}
}
