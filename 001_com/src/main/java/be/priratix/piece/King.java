/*
 * Defines the king. Its move generation first runs the inherited step generator and then tries
 * castling for its own colour only, trying the long option before the short one.
 */
package be.priratix.piece;

import be.priratix.Board;
import be.priratix.Castling;
import be.priratix.Direction;
import be.priratix.Square;
import be.priratix.move.CastlingMove;
import be.priratix.move.Receiver;

/**
 * King
 * 
 */
public final class King extends RoyalPiece {

	King(int ordinal, char usan, char fen) {
		super(ordinal, usan, fen, false);
	}

	@Override
	public boolean isKing() {
		return true;
	}

	@Override
	public boolean isCaptureDirection(Direction direction) {
		return direction.type() < 3;
	}

	@Override
	public King opponent() {
		return isWhite() ? BLACKKING : WHITEKING;
	}

	@Override
	public String name() {
		return "king";
	}

	@Override
	public boolean generate(Board board, Square from, Receiver strategy) {
		// king
		if (super.generate(board, from, strategy))
			return true;
		// castling
		if (isWhite()) {
			return castle(board, Castling.Option.WHITELONG, strategy) || castle(board, Castling.Option.WHITESHORT, strategy);
		} else {
			return castle(board, Castling.Option.BLACKLONG, strategy) || castle(board, Castling.Option.BLACKSHORT, strategy);
		}
	}

	/**
	 * The receiver supplies the castling move for this option, or null when it has none. The move
	 * is emitted only if isPossible accepts it on this board, and the receiver's answer is passed
	 * back.
	 */
	private <R> boolean castle(Board board, Castling.Option option, Receiver strategy) {
		CastlingMove move = strategy.getCastlingMove(option);
		if (move == null)
			return false;
		if (move.isPossible(board))
			return strategy.emit(move);
		else
			return false;
	}
}
