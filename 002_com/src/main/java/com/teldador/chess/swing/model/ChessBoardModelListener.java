/*
 * Callbacks fired on a model change, a cursor change or a promotion request.
 */
package com.teldador.chess.swing.model;

import com.teldador.chess.game.Move;

public interface ChessBoardModelListener {
	void chessBoardModelChanged();
	void chessBoardCursorChanged();
	void requestPromotion(Move move);
}
