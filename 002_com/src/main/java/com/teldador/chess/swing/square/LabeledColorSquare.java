/*
 * Paints flat two-colour squares and writes each square's name in the middle, in the opposite
 * colour, so the label stays readable on both shades.
 */
package com.teldador.chess.swing.square;

import com.teldador.chess.core.Square;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

public class LabeledColorSquare extends ColorSquare {

	public LabeledColorSquare() {
	}
	
	public void paintSquare(Square square, boolean highlight, Graphics2D g, 
			Rectangle area) {
		Graphics2D g2 = (Graphics2D)g.create();
		
		try {
			g2.translate(area.x, area.y);
			g2.clipRect(0, 0, area.width, area.height);
			
			boolean isWhite = square.white();
			Color color;
			
			if (isWhite)
				color = white;
			else 
				color = black;
			g2.setColor(color);
			g2.fill(new Rectangle2D.Float(0, 0, area.width, area.height));

			if (isWhite)
				g2.setColor(black);
			else
				g2.setColor(white);
			
			Font f = g2.getFont();
			FontRenderContext frc = g2.getFontRenderContext();
			
			// Centres the text. getY() is the negative ascent, so subtracting it turns the top
			// offset into a baseline. Height 60, text height 15 and y -12 give 22.5+12, a baseline
			// of 34.
			Rectangle2D d = f.getStringBounds(square.toString(), frc);
			int x = (int)((area.width - d.getWidth()) / 2);
			int y = (int)((area.height - d.getHeight()) / 2 - d.getY());  
			g2.drawString(square.toString(), x, y);
		}
		finally {
			g2.dispose();
		}
	}

	public boolean isColor() {
		return true;
	}
}
