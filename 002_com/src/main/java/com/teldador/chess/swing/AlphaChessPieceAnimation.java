/*
 * Fades one piece on one square between two alpha values, as an AnimatedPiece. repaintMoment
 * interpolates the alpha for a moment and repaints the square only when the integer alpha changes.
 * paint then draws the chess set's figure, centred on the square, at the stored alpha.
 */
package com.teldador.chess.swing;

import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;
import com.teldador.chess.swing.chessset.ChessFigure;
import com.teldador.chess.swing.square.ChessRenderer;
import com.caldetor.common.ui.animation.AnimationUtil;

import java.awt.Graphics2D;

class AlphaChessPieceAnimation implements AnimatedPiece {

	private ChessBoard board;
	private Piece piece;
	/**
	 * Starts at 0 until the first repaintMoment call.
	 */
	private int alpha;
	private int alphaStart;
	private int alphaEnd;
	private Square square;
	public AlphaChessPieceAnimation(ChessBoard board, Piece piece, Square s, int alphaStart, int alphaEnd) {
		this.board = board;
		this.piece = piece;
		this.square = s;
		this.alphaStart = alphaStart;
		this.alphaEnd = alphaEnd;
	}

	@Override
	public void paint(Graphics2D g) {
		int x = board.getSquareX(square);
		int y = board.getSquareY(square);
		int s = board.getPreferredSquareSize();
		ChessRenderer renderer = board.getChessRenderer();
		ChessFigure figure = renderer.getChessSet().get(piece);
		// The centre is the square's top-left corner plus half the square size.
		figure.paint(g, x + s / 2, y + s / 2, s, false, alpha, renderer.isColor());
	}

	@Override
	public void repaintMoment(float moment) {
		int newAlpha = (int)AnimationUtil.interpolate(alphaStart, alphaEnd, moment);
		if(newAlpha != alpha) {
			this.alpha = newAlpha;
			int x = board.getSquareX(square);
			int y = board.getSquareY(square);
			int s = board.getPreferredSquareSize();
			board.repaint(x, y, x + s, y + s);
		}
	}

}
