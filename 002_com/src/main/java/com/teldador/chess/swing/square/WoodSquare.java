/*
 * Paints squares as crops of a wood texture, giving each square its own offset into the image so
 * that neighbouring squares do not look identical. A highlight adds a faint translucent tint.
 */
package com.teldador.chess.swing.square;

import com.teldador.chess.core.Square;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public class WoodSquare extends ChessRenderer {
	private WoodPattern pattern;
	private Color highlight = new Color(255, 255, 0, 192);
	
	public WoodSquare() {
		this.pattern = WoodPattern.DISPLAY;
	}
	
	public WoodSquare(WoodPattern pattern) {
		this.pattern = pattern;
	}

	public Color getColor() {
		return highlight;
	}

	public void paintSquare(Square square, boolean highlight, Graphics2D g, 
			Rectangle area) {
		int size = area.width < area.height ? area.width : area.height;
		Graphics2D g2 = (Graphics2D)g.create();
		
		try {
			g2.translate(area.x, area.y);
			g2.clipRect(0, 0, area.width, area.height);
			
			BufferedImage img;
			
			if (square.white()) {
				img = pattern.getWhite();
			}
			else {
				img = pattern.getBlack();
			}
			
			// One eighth of the texture's spare width beyond the square. With a 400-pixel image
			// and size 80 this is 40, so the largest shift, 7 steps, is 280 and the crop stays
			// inside the image.
			int dx = (img.getWidth() - size) / 8;
			int dy = (img.getHeight() - size) / 8;
			// Scatters the squares: the low three bits pick the column step and the next three
			// pick the row step. Ordinal 2 gives 35, so sx=3 and sy=4.
			int ordinal = square.ordinal() * 11 + 13;
			int sx = ordinal % 8;
			int sy = (ordinal >>> 3) % 8;
			
			AffineTransform at = new AffineTransform();
			at.translate(- sx * dx, - sy * dy);
			
			g2.drawRenderedImage(img, at);
			
			if (highlight) {
				if (square.white())
					g2.setColor(new Color(255, 255, 255, 48));
				else
					g2.setColor(new Color(0, 0, 0, 48));
				g2.fillRect(0, 0, size, size);
			}
		}
		finally {
			g2.dispose();
		}
	}

	public boolean isColor() {
		return true;
	}
}
