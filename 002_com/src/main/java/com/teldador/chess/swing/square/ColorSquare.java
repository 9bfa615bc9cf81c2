/*
 * Paints flat two-colour squares and darkens or lightens them with a translucent tint when
 * highlighted. The highlight field is what getColor returns, so it sets the overlay and arrow
 * colour.
 */
package com.teldador.chess.swing.square;

import com.teldador.chess.core.Square;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class ColorSquare extends ChessRenderer {
	protected Color black;
	protected Color white;
	protected Color highlight;
	
	public ColorSquare() {
		// Default palette: blue dark squares, light grey light squares and a translucent yellow
		// highlight.
		black = new Color(72, 130, 206);
		white = new Color(221, 221, 221);
		highlight = new Color(255, 255, 0, 192);
	}
	
	public ColorSquare(Color black, Color white, Color highlight) {
		this.black = black;
		this.white = white;
		this.highlight = highlight;
	}
	
	/**
	 * This constructor leaves highlight unset.
	 */
	public ColorSquare(Color black, Color white) {
		this.black = black;
		this.white = white;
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
			
			Color color;
			
			if (square.white())
				color = white;
			else 
				color = black;
			g2.setColor(color);
			g2.fill(new Rectangle2D.Float(0, 0, area.width, area.height));
			
			// Light squares get a white tint at alpha 128 and dark squares a black tint at alpha
			// 48. Only the size-by-size top-left square is tinted, so a non-square area keeps an
			// untinted strip.
			if (highlight) {
				if (square.white())
					g2.setColor(new Color(255, 255, 255, 128));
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
