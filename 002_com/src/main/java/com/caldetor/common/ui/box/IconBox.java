/*
 * Draws an icon with optional text to its right, sharing one baseline. The constructor measures
 * everything once, and bounds() returns that cached rectangle. With text, the width gains the icon
 * width plus a gap of a third of the font size, and the text starts at advance. Without text, the
 * box is just the icon standing on the baseline.
 */
package com.caldetor.common.ui.box;

import com.caldetor.common.ui.box.panel.BoxPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;

public class IconBox extends Box {

	private static FontRenderContext ctx = new FontRenderContext(
			new AffineTransform(), true, false);

	private Icon icon;
	private String text;
	private Color color;
	private Font font;
	private Rectangle bounds;
	private int advance;

	public IconBox(Icon icon, String text, Font font, Color color) {
		this.icon = icon;
		this.text = text;
		this.font = font;
		this.color = color;
		if (text != null) {
			bounds = font.getStringBounds(text, ctx).getBounds();
			bounds.width += icon.getIconWidth() + font.getSize() / 3;
			advance = bounds.x + icon.getIconWidth() + font.getSize() / 3;
			// bounds.y is minus the text ascent, so a positive d means the icon rises above the
			// text. For example, y -12, height 16 and an icon 16 tall give d 4, and the box
			// becomes y -16, height 20.
			int d = icon.getIconHeight() + bounds.y;
			if (d > 0) {
				bounds.height += d;
				bounds.y -= d;
			}
		} else {
			bounds = new Rectangle(0, -icon.getIconHeight(),
					icon.getIconWidth(), icon.getIconHeight());
			advance = 0;
		}
	}

	@Override
	public Rectangle bounds() {
		return bounds;
	}

	@Override
	public void paint(BoxPanel panel, Graphics2D g, int x, int y) {
		super.paint(panel, g, x, y);
		// The icon's bottom edge rests on the baseline y.
		icon.paintIcon(panel, g, x, y - icon.getIconHeight());
		if (text != null) {
			g.setFont(font);
			if (color != null) {
				Color c = g.getColor();
				g.setColor(color);
				g.drawString(text, x + advance, y);
				g.setColor(c);
			} else {
				g.drawString(text, x + advance, y);
			}
		}
	}

	@Override
	public String toString() {
		return text;
	}
}
