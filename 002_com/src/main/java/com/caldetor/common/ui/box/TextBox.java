/*
 * A single string in a given font and optional color. Its bounds are measured once in the
 * constructor with an antialiased identity-transform context, and paint draws the selection
 * highlight first, then the text.
 */
package com.caldetor.common.ui.box;

import com.caldetor.common.ui.box.panel.BoxPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;

public class TextBox extends Box {

	private static FontRenderContext ctx = new FontRenderContext(new AffineTransform(), true, false);

	private String text;
	private Font font;
	private Rectangle bounds;
	private int advance;

	public TextBox(String text, Font font, Color color) {
		this.text = text;
		this.font = font;
		bounds = font.getStringBounds(text, ctx).getBounds();
		// Offsetting by the measured left edge aligns the drawn glyphs with the left of bounds.
		advance = bounds.x;
		setColor(color);
	}

	@Override
	public Rectangle bounds() {
		return bounds;
	}

	@Override
	public void paint(BoxPanel panel, Graphics2D g, int x, int y) {
		super.paint(panel, g, x, y);
		g.setFont(font);
		Color color = getColor();
		// Temporarily swaps in the box color and restores the previous one, so later drawing on g
		// is unaffected.
		if (color != null) {
			Color c = g.getColor();
			g.setColor(color);
			g.drawString(text, x + advance, y);
			g.setColor(c);
		} else {
			g.drawString(text, x + advance, y);
		}
	}

	@Override
	public String toString() {
		return text;
	}
}
