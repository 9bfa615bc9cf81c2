/*
 * Read side of a board view: board, last move, highlighted squares as a bit mask, arrows and a
 * cursor piece, with listener registration.
 */
package com.teldador.chess.swing.model;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Piece;
import com.teldador.chess.game.Move;
import com.teldador.chess.swing.arrow.Arrow;

public interface ChessBoardModel {
	void addChessBoardListener(ChessBoardModelListener listener);
	void removeChessBoardListener(ChessBoardModelListener listener);
	Board getBoard();
	Move getMove();
	long getHighlight();
	Arrow[] getArrows();
	Piece getChessCursor();
}
