/*
 * Editable ply list of a game, with its begin and per-ply positions and change listeners.
 */
package com.teldador.chess.game;

public interface GameModel {

	void addGameModelListener(GameModelListener listener);

	void removeGameModelListener(GameModelListener listener);

	void deleteMove(int i);

	void setMove(int i, Move move);

	Ply getPly(int i);

	ChessPosition getBeginPosition();

	ChessPosition getPosition(int movecursor);

	int getPlyCount();

}
