package com.teldador.chess.game;

import com.teldador.chess.core.Piece;

/**
 * Searches for moves and allows modification/filtering of the results.
 *
 * @param <T> The result type of the search
 */
public interface ChessSearchFilter<T> {
	
	/**
	 * Includes a piece for further search? For example, if looking for possible opening moves 
	 * this method could exclude all other pieces then a pawn.
	 * 
	 * @param piece {@link Piece}
	 * @return true if the piece should be included in the search, false otherwise
	 */
	boolean piece(Piece piece);

	/**
	 * A mask for filtering start squares.
	 */
	long mask();
	
	/**
	 * Optional: enpassant mask. Return 0L if it should be ignored.
	 */
	long enpassantmask();
	
	/**
	 * Called for each move found by the search.
	 * 
	 * @param move Either a normal move or a castling rule
	 */
	void found(Move move);
	
	/**
	 * @return The result
	 */
	T result();

	/**
	 * Includes a castling rule for search. For example, if one wants to know if a king safe 
	 * maneuver is possible then castling for the opponent must be excluded.
	 * 
	 * @param rule
	 * @return true, if the castling rule should be included in the search.
	 */
	boolean castling(CastlingRule rule);	
	
}
