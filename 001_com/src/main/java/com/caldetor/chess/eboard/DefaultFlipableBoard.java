/*
 * Board copy built from another Board with a flipped flag fixed at construction; UpdatableEBoard
 * uses it as its snapshot.
 */
package com.caldetor.chess.eboard;

import be.priratix.Board;
import be.priratix.DefaultBoard;

public class DefaultFlipableBoard extends DefaultBoard implements FlipableBoard {
	private boolean flipped;

	public DefaultFlipableBoard(Board board, boolean flipped) {
		super(board);
		this.flipped = flipped;
	}
	
	@Override
	public boolean isFlipped() { 
		return flipped; 
	}
}
