/*
 * Paints a monochrome board. Light squares are plain white, and dark squares are white with black
 * diagonal hatching. Pieces are drawn with a border and no shadow, and yellow is used for overlays
 * and arrows.
 */
package com.teldador.chess.swing.square;

import com.teldador.chess.core.Square;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class BlackAndWhiteSquare extends ChessRenderer {
	public BlackAndWhiteSquare() {
	}

	public boolean hasBorder() {
		return true;
	}

	public boolean hasShadow() {
		return false;
	}

	public Color getColor() {
		return Color.YELLOW;
	}

	public void paintSquare(Square square, boolean highlight, Graphics2D g, 
			Rectangle area) {
		Graphics2D g2 = (Graphics2D)g.create();
		int size = area.width < area.height ? area.width : area.height;
		
		try {
			g2.translate(area.x, area.y);
			g2.clipRect(0, 0, area.width, area.height);
			
			Color color = Color.WHITE;
			
			g2.setColor(color);
			// Only a size-by-size square from the top-left corner is filled, size being the
			// shorter side.
			g2.fill(new Rectangle2D.Float(0, 0, size, size));
	
			// Each pass draws one line from the left edge to the top edge and one from the right
			// edge to the bottom edge. Together they hatch both corners with parallel strokes. For
			// size 50: m=1, n=5 and spacing 9.6, so ten strokes.
			if (!square.white()) {
				g2.setStroke(new BasicStroke(size * 0.02f, 
						BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				g2.setColor(Color.BLACK);
				float m = size / 50f;
				int n = 3 + size / 25;
				float sepw = (area.width - 2 * m) / n;
				float seph = (area.height - 2 * m) / n;
				int b = (int)(m);
				int ex = (int)(area.width - m);
				int ey = (int)(area.height - m);
				for (int i = 0; i < n; i++) {
					int dx = (int)(m + sepw / 2 + i * sepw + .5f);
					int dy = (int)(m + seph / 2 + i * seph + .5f);
					g2.drawLine(b, dy, dx, b);
					g2.drawLine(ex, dy, dx, ey);
				}
			}
		}
		finally {
			g2.dispose();
		}
	}

	public boolean isColor() {
		return false;
	}
}
