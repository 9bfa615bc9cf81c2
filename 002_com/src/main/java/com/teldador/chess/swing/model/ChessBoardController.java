/*
 * Receives the board's mouse callbacks, loads a board with an optional last move or position, and
 * exposes the model a board view reads.
 */
package com.teldador.chess.swing.model;

import com.teldador.chess.core.Board;
import com.teldador.chess.game.ChessPosition;
import com.teldador.chess.game.Move;
import com.teldador.chess.swing.ChessBoardListener;

public interface ChessBoardController extends ChessBoardListener {
	ChessBoardModel getChessBoardModel();
	void setBoard(Board board);
	void setBoard(Board board, Move move);
	void setBoard(Board board, Move move, ChessPosition position);
	void setEnabled(boolean enabled);
}
