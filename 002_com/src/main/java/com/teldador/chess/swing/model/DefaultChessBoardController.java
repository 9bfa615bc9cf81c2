/*
 * A display-only controller: every mouse callback does nothing, and the three setBoard variants
 * pass straight to its DefaultChessBoardModel, which ignores the position argument. The enabled
 * flag is only stored and reported back by isEnabled; no input handling reads it.
 */
package com.teldador.chess.swing.model;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Square;
import com.teldador.chess.game.ChessPosition;
import com.teldador.chess.game.Move;

import java.awt.event.MouseEvent;

public class DefaultChessBoardController implements ChessBoardController {
	private DefaultChessBoardModel model=new DefaultChessBoardModel();
	private boolean enabled=true;
	
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled=enabled;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void onClick(Square square,MouseEvent e) {
		// NO-OP
	}

	@Override
	public void onHoover(Square square,MouseEvent e) {
		// NO-OP
	}

	@Override
	public void onDrag(Square start,MouseEvent e) {		
		// NO-OP
	}

	@Override
	public void onDrag(Square from, Square to,MouseEvent e) {		
		// NO-OP
	}

	@Override
	public void onDrop(Square from, Square to,MouseEvent e) {		
		// NO-OP
	}
	
	@Override
	public void onPromotion(Move move) {
		// NO-OP
	}
	@Override
	public ChessBoardModel getChessBoardModel() {
		return model;
	}
	
	@Override
	public void setBoard(Board board) {
		model.setBoard(board);
	}

	@Override
	public void setBoard(Board board,Move move) {
		model.setBoard(board,move);
	}

	@Override
	public void setBoard(Board board, Move move, ChessPosition position) {
		model.setBoard(board,move,position);
	}
}
