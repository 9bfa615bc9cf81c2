/*
 * Base class for board painters, which call paintSquare, paintPiece and paintOverlay for each
 * cell. Subclasses supply the square background, the overlay colour and whether they are coloured.
 * The hasBorder and hasShadow flags feed into piece painting, and getColor is also used for
 * arrows.
 */
package com.teldador.chess.swing.square;

import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;
import com.teldador.chess.swing.arrow.Arrow;
import com.teldador.chess.swing.arrow.DefaultArrow;
import com.teldador.chess.swing.chessset.ChessFigure;
import com.teldador.chess.swing.chessset.ChessSet;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public abstract class ChessRenderer {
	/**
	 * Set when the renderer is created, from whichever chess set is current at that moment.
	 */
	private ChessSet chessSet = ChessSet.current();

	public boolean hasBorder() {
		return false;
	}
	
	public boolean hasShadow() {
		return true;
	}
	
	public abstract Color getColor();
	
	public abstract boolean isColor();
	
	/**
	 * Strokes the area outline in getColor(), with a width of one twentieth of the shorter side,
	 * rounded up; size 45 gives ceil(2.25)=3. The stroke is centred on the edge, so half of it
	 * falls outside the area.
	 */
	public void paintOverlay(Graphics2D g, Rectangle area) {
		Graphics2D g2 = (Graphics2D)g.create();
		int size = area.width < area.height ? area.width : area.height;
		int s = (int)Math.ceil(size / 20f);
		
		try {
			g2.setColor(getColor());
			g2.setStroke(new BasicStroke(s, BasicStroke.CAP_ROUND, 
					BasicStroke.JOIN_ROUND));
			g2.draw(area);
		}
		finally {
			g2.dispose();
		}
	}

	/**
	 * Centres the figure in the area at the shorter side's size, fully opaque. A piece with no
	 * figure in the set is skipped.
	 */
	public void paintPiece(Piece piece, Graphics2D g, Rectangle area) {
		Graphics2D g2 = (Graphics2D)g.create();
		int size = area.width < area.height ? area.width : area.height;
		
		try {
			ChessFigure figure = getChessSet().get(piece);
			if (figure != null)
				figure.paint(g2, area.x + area.width / 2, area.y + area.height / 2, 
						size, hasBorder(), 255, hasShadow());
		}
		finally {
			g2.dispose();
		}
	}
	
	public abstract void paintSquare(Square square, boolean highlight, 
			Graphics2D g, Rectangle area);

	public void setChessSet(ChessSet chessSet) {
		this.chessSet = chessSet;
	}

	public ChessSet getChessSet() {
		return chessSet;
	}
	
	public Arrow getArrow(Square from, Square to) {
		return new DefaultArrow(from, to, getColor());
	}
}
