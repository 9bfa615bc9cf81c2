/*
 * Holds the one piece the virtual board cursor carries, null for none, and notifies its listeners
 * whenever it changes. The copy-on-write set lets listeners register or leave while a notification
 * is running.
 */
package com.caldetor.livechess.dgt.virtual;

import com.teldador.chess.core.Piece;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class CursorState {
	
	public interface Listener {
		
		public void onCursorChange();
		
	}
	
	private Piece piece;
	private Set<Listener> listeners = new CopyOnWriteArraySet<Listener>();
	
	public Piece getPiece() { return piece; }
	public void setPiece(Piece piece) {
		// Setting the same piece again fires nothing, so listeners that set the cursor cannot
		// start an endless loop.
		if(this.piece == piece) return;
		this.piece = piece;
		for(Listener listener : listeners) {
			listener.onCursorChange();
		}
	}
	
	/**
	 * From no piece you get the reference piece. A cursor whose white form equals the reference
	 * flips colour, so repeated rolls alternate white and black of that kind. A cursor of another
	 * kind takes the reference kind but keeps its own colour.
	 */
	public static Piece nextPiece(Piece reference, Piece piece) {
		if(piece == null)
			return reference;
		if(piece.white() == reference)
			return piece.opponent();
		return piece.isWhite() ? reference.white() : reference.black();
	}
	
	protected void roll(Piece p) {
		setPiece(nextPiece(p, piece));
	}
	
	public void addListener(Listener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

}
