/*
 * Turns clicks on a board into moves for a position-editing view, and publishes its state through
 * an anonymous model whose getters read this controller's fields directly. One of the setBoard
 * overloads installs a position; each one clears the selection and fires a change. A click either
 * picks a start or a target square, gathers the candidate moves that accept() lets through, then
 * plays the only candidate or highlights several. A second click on a highlighted square completes
 * the move. Promotions go out through fireRequestPromotionMove and return through onPromotion, and
 * every finished move reaches the subclass's onMove.
 */
package com.teldador.chess.swing.model;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Chess;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;
import com.teldador.chess.game.CastlingRule;
import com.teldador.chess.game.ChessPosition;
import com.teldador.chess.game.ChessRules;
import com.teldador.chess.game.Move;
import com.teldador.chess.swing.arrow.Arrow;

import java.awt.event.MouseEvent;

public abstract class EditBoardController implements ChessBoardController {
	private Board board = Chess.BOARD_CLEAR;
	/**
	 * Position that clicks are resolved against: board with move applied. The model still reports
	 * board and move separately.
	 */
	private Board eboard = board;
	
	private Move move;
	
	private Square source;
	/**
	 * True when source holds the piece to move; false when source is a target square and the piece
	 * is still to be found.
	 */
	private boolean from;
	
	private long highlight = 0;
	private Piece cursor;
	private Arrow[] arrows = new Arrow[0];
	
	/**
	 * Side to move, true meaning White, compared against Piece.isWhite().
	 */
	private boolean color = true;
	private long enPassantMask = Square.ENPASSANT_MASK;
	private int castleMask = CastlingRule.ALL_CASTLING;
	private boolean requireLegal = true;
	
	private boolean enabled = true;
	private AbstractChessBoardModel model;

	public EditBoardController() {
		this.model = new AbstractChessBoardModel() {
			public Board getBoard() { return EditBoardController.this.board; }
			public Move getMove() { return EditBoardController.this.move; }
			public long getHighlight() { return EditBoardController.this.highlight; }
			public Arrow[] getArrows() { return EditBoardController.this.arrows; }
			public Piece getChessCursor() { return EditBoardController.this.cursor; }
		};
	}

	public ChessBoardModel getChessBoardModel() {
		return model;
	}

	private void setup() {
		this.highlight = 0; this.source = null; this.cursor = null;
		model.fireChessBoardModelChanged();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (!enabled) setup();
	}
	
	public void setBoard(Board board) {
		this.move = null;
		this.eboard = this.board = board;
		enPassantMask = Square.ENPASSANT_MASK;
		castleMask = CastlingRule.ALL_CASTLING;
		// White moves only when the board equals the default start position; any other board gives
		// Black the move.
		color = board.equals(Chess.BOARD_DEFAULT);
		setup();
	}

	public void setBoard(Board board, Move move) {
		if (move == null) {
			setBoard(board);
			return;
		}
		
		this.move = move;
		this.board = board;
		this.eboard = board.apply(move);
		// The side to move is the opposite of the piece that just moved.
		color = !move.getPiece().isWhite();
		enPassantMask = Square.ENPASSANT_MASK;
		castleMask = CastlingRule.ALL_CASTLING;
		setup();
	}

	public void setBoard(Board board, Move move, ChessPosition position) {
		this.move = move;
		this.board = board;
		if (move != null)
			eboard = board.apply(move);
		else
			eboard = board;
		// A position with no en-passant square gives mask 0, so no en-passant capture is offered.
		enPassantMask = position.getEnpassant() != null 
			? position.getEnpassant().mask() : 0;
		castleMask = position.getCastlingMask();
		color = position.isWhiteToPlay();
		setup();
	}

	public void setArrows(Arrow[] arrows) {
		if (arrows == null)
			arrows = new Arrow[0];
		this.arrows = arrows;
		model.fireChessBoardModelChanged();
	}

	public void setHighlight(long highlight) {
		this.highlight = highlight;
		model.fireChessBoardModelChanged();
	}
	
	/**
	 * Rejects a castling move when none of its bits are in castleMask. Otherwise, with
	 * requireLegal set, legality is checked on eboard, the position after the displayed move.
	 */
	private boolean accept(Move found) {
		if (found instanceof CastlingRule && 
				(((CastlingRule)found).bits() & castleMask) == 0)
			return false;
		if (requireLegal)
			return ChessRules.isLegalMove(eboard, found);
		else
			return true;
	}
	
	/**
	 * Orders the squares so the piece square always comes first, whichever of the two was clicked
	 * first.
	 */
	private Move guessMove(boolean from, Board board, Square s1, Square s2) {
		Square sfrom = from ? s1 : s2;
		Square sto = from ? s2 : s1;
		return Chess.STANDARD_RULES.guessMove(board, sfrom, sto);
	}
	
	public void onClick(Square square, MouseEvent e) {
		if (!isEnabled()) return;
		
		if (square == null) {
			cursor = null;
			source = null;
			setHighlight(0);
			return;
		}
		
		// A highlighted square completes the move started by the previous click, using that
		// click's source and from flag.
		if ((square.mask() & highlight) != 0) {
			newMove(guessMove(from, eboard, source, square));
			return;
		}
		
		long mask;
		
		Piece piece = eboard.getPiece(square);
		// An own piece yields the squares it can reach; any other square yields the squares from
		// which a piece of the moving side can reach it.
		if (piece != null && piece.isWhite() == color) {
			from = true;
			mask = Chess.STANDARD_RULES.moveMask(eboard, square, enPassantMask);
		}
		else {
			from = false;
			mask = Chess.STANDARD_RULES.occupyMask(eboard, square, color, 
					enPassantMask);
		}
		source = square;
		
		long lmask = 0;
		Move move = null;
		int n = 0;
		
		for (Square s : Square.squares(mask)) {
			Move found = guessMove(from, eboard, source, s);
			if (accept(found)) {
				move = found;
				lmask |= s.mask();
				++n;
			}
		}
		
		// Exactly one accepted target is played at once. Zero targets give an empty highlight,
		// which clears any earlier one.
		if (n == 1)
			newMove(move);
		else 
			setHighlight(lmask);
	}

	private void newMove(Move move) {
		if (move == null) return;
		
		if (move.getPromotionPiece() != null)
			model.fireRequestPromotionMove(move);
		else
			onMove(move);
	}

	/**
	 * Only the start of a drag acts, as a click; the other drag, drop and hover events do nothing.
	 */
	public void onDrag(Square start, MouseEvent e) {
		onClick(start, e);
	}

	public void onDrag(Square from, Square to, MouseEvent e) { }

	public void onDrop(Square from, Square to, MouseEvent e) { }
	
	public void onHoover(Square square, MouseEvent e) { }

	public void onPromotion(Move move) {
		onMove(move);
	}
	
	public abstract void onMove(Move move);
}
