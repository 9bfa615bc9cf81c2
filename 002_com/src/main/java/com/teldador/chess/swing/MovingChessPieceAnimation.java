/*
 * Slides one figure from the start square's pixel position to the end square's, easing the raw
 * moment through effect. repaintMoment stores the moment and asks the board to repaint both the
 * rectangle last painted, kept in ghost by paint, and the new one, so the old spot is redrawn too.
 */
package com.teldador.chess.swing;

import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;
import com.teldador.chess.swing.chessset.ChessFigure;
import com.teldador.chess.swing.square.ChessRenderer;
import com.caldetor.common.ui.animation.AnimationUtil;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

class MovingChessPieceAnimation implements AnimatedPiece {

	private ChessBoard board;
	private Piece piece;
	private Piece ppiece;
	private Square start;
	private Square end;
	private Rectangle ghost;
	private int alpha;
	private float moment;

	public MovingChessPieceAnimation(ChessBoard board, Piece piece, Square start, Square end, int alpha, float moment) {
		this(board, piece, piece, start, end, alpha, moment);
	}

	public MovingChessPieceAnimation(ChessBoard board, Piece piece, Piece ppiece, Square start, Square end, int alpha, float moment) {
		this.board = board;
		this.piece = piece;
		this.ppiece = ppiece;
		this.start = start;
		this.end = end;
		this.alpha = alpha;
		this.moment = moment;
	}

	private float momentX(float moment) {
		int s = board.getSquareX(start);
		int e = board.getSquareX(end);
		return AnimationUtil.interpolate(s, e, moment);
	}

	private float momentY(float moment) {
		int s = board.getSquareY(start);
		int e = board.getSquareY(end);
		return AnimationUtil.interpolate(s, e, moment);
	}

	public void paint(Graphics2D g) {
		int s = board.getPreferredSquareSize();
		float effect = effect(moment);
		float x = momentX(effect);
		float y = momentY(effect);
		ghost = new Rectangle2D.Double(x, y, s, s).getBounds();
		ChessRenderer renderer = board.getChessRenderer();
		// The figure switches to ppiece past 80% of the raw moment, so a promotion shows the new
		// piece near the end.
		ChessFigure figure = renderer.getChessSet().get(moment > 0.8f ? ppiece : piece);
		figure.paint(g, x + s / 2, y + s / 2, s, false, alpha, renderer.isColor());
	}

	public void repaintMoment(float moment) {
		int s = board.getPreferredSquareSize();
		float effect = effect(moment);
		float x = momentX(effect);
		float y = momentY(effect);
		Rectangle g = ghost;
		// Before the first paint ghost is null, so the moment is always stored; later it changes
		// only when the eased position differs from the last painted one.
		if (g == null || g.x != x || g.y != y) {
			this.moment = moment;
			if (g != null)
				board.repaint(g.getBounds());
			board.repaint(new Rectangle2D.Double(x, y, s, s).getBounds());
		}
	}

	/**
	 * Cosine easing: moment 0 gives 0, 0.25 about 0.08, 0.5 gives 0.5, 0.75 about 0.92 and 1 gives
	 * 1, so motion starts and ends slowly.
	 */
	private float effect(float moment) {
		double pos = Math.cos(moment * Math.PI);
		double sign = Math.signum(pos);

		return (float) ((1 - sign * Math.sqrt(Math.abs(pos))) / 2);
	}
}
