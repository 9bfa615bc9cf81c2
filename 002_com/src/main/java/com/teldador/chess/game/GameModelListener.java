/*
 * Callbacks for whole-game changes and for changes at one ply index.
 */
package com.teldador.chess.game;

public interface GameModelListener {

	void gameModelChanged(GameModel model);

	void gameModelPlyChanged(GameModel model, int i);

}
