/*
 * Keeps the registered listeners and tells each of them about model changes, cursor changes and
 * promotion requests. Subclasses hold the state and call the fire methods after changing it.
 */
package com.teldador.chess.swing.model;

import com.teldador.chess.game.Move;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class AbstractChessBoardModel implements ChessBoardModel {
	/**
	 * A copy-on-write set lets a listener add or remove listeners while a notification loop is
	 * running.
	 */
	private Set<ChessBoardModelListener> listeners=new CopyOnWriteArraySet<ChessBoardModelListener>();
	@Override
	public void addChessBoardListener(ChessBoardModelListener listener) {
		if(!listeners.contains(listener))
			listeners.add(listener);
	}

	@Override
	public void removeChessBoardListener(ChessBoardModelListener listener) {
		listeners.remove(listener);
	}
	
	protected void fireChessBoardModelChanged() {
		for(ChessBoardModelListener listener:listeners)
			listener.chessBoardModelChanged();
	}

	protected void fireChessBoardCursorChanged() {
		for(ChessBoardModelListener listener:listeners)
			listener.chessBoardCursorChanged();
	}

	protected void fireRequestPromotionMove(Move move) {
		for(ChessBoardModelListener listener:listeners)
			listener.requestPromotion(move);
	}
}
