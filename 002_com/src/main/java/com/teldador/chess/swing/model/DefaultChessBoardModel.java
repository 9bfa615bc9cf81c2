/*
 * Holds a board with an optional last move, plus a highlight, arrows and a cursor piece, and
 * notifies listeners after every setter. getBoard returns the position before the move, while
 * eboard holds the position after it and is the base for setPiece edits. setChessCursor fires a
 * cursor change, and the other setters fire a model change.
 */
package com.teldador.chess.swing.model;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Chess;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;
import com.teldador.chess.game.ChessPosition;
import com.teldador.chess.game.Move;
import com.teldador.chess.swing.arrow.Arrow;

public class DefaultChessBoardModel extends AbstractChessBoardModel {
	private Board board=Chess.BOARD_CLEAR;
	private Board eboard=board;
	private Move move=null;
	private long highlight;
	private Piece cursor;
	private Arrow[] arrows=new Arrow[0];
	
	public DefaultChessBoardModel() {
		
	}

	public Arrow[] getArrows() {
		return arrows;
	}

	@Override
	public Board getBoard() {
		return board;
	}

	@Override
	public Piece getChessCursor() {
		return cursor;
	}

	@Override
	public long getHighlight() {
		return highlight;
	}
	
	@Override
	public Move getMove() {
		return move;
	}

	public void setChessCursor(Piece piece) {
		this.cursor=piece;
		fireChessBoardCursorChanged();
	}
	
	public void setBoard(Board board) {
		this.board=board;
		this.eboard=board;
		this.move=null;
		fireChessBoardModelChanged();
	}
	
	public void setBoard(Board board,Move move) {
		this.board=board;
		this.move=move;
		if(move==null)
			this.eboard=board;
		else
			this.eboard=board.apply(move);
		fireChessBoardModelChanged();
	}
	
	/**
	 * The position is ignored; only the board and the move are kept.
	 */
	public void setBoard(Board board,Move move,ChessPosition position) {
		setBoard(board,move);
	}

	public Piece getPiece(Square square) {
		return board.getPiece(square);
	}
	
	public void setPiece(Square square, Piece piece) {
		// Edits the post-move board, which then becomes the shown board with no last move.
		this.board=eboard.apply(square, piece);
		this.eboard=this.board;
		this.move=null;
		fireChessBoardModelChanged();
	}

	public void setHighlight(long highlight) {
		this.highlight=highlight;
		fireChessBoardModelChanged();
	}
	
	public void setArrows(Arrow[] arrows) {
		// Null becomes an empty array, so getArrows never returns null.
		if(arrows==null)
			this.arrows=new Arrow[0];
		else
			this.arrows=arrows;
		fireChessBoardModelChanged();
	}
}
