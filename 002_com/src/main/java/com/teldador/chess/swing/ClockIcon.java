/*
 * Paints a round clock face, filled white or black, with an outline and two hands in the
 * contrasting color, inside a size by size square leaving one pixel on each edge.
 */
package com.teldador.chess.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

public class ClockIcon implements Icon {

	private boolean white;
	private int size;
	private boolean border;

	public ClockIcon(boolean white, int size, boolean border) {
		this.white = white;
		this.size = size;
		this.border = border;
	}

	public int getIconHeight() {
		return size;
	}

	public int getIconWidth() {
		return size;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		int s = size - 2;
		int hu = s / 2;
		x++;
		y++;
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(
					RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// The stroke grows with the face at one thirtieth of its diameter, but never under one
			// pixel.
			g2.setStroke(new BasicStroke(min(s / 30.0f)));
			g2.setColor(white ? Color.WHITE : Color.BLACK);
			g2.fillOval(x, y, s, s);
			// Without border the outline uses the fill color, so only the hands contrast.
			if (!border)
				g2.drawOval(x, y, s, s);
			g2.setColor(white ? Color.BLACK : Color.WHITE);
			if (border)
				g2.drawOval(x, y, s, s);
			x += hu;
			y += hu;
			// For size 32, s is 30, so this hand points up 10 pixels and the next points right 7.
			g2.drawLine(x, y, x, y - s / 2 + s / 6);
			g2.drawLine(x, y, x + s / 4, y);
		}
		finally {
			g2.dispose();
		}
	}

	private float min(float f) {
		if (f < 1.0f)
			return 1.0f;
		return f;
	}
}
