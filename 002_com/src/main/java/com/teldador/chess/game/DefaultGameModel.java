/*
 * Game model that keeps a list of plies and the position after the last one. Each Ply stores the
 * position before its move, so the begin position is read from the first ply, and current has to
 * be rebuilt whenever the list changes. Edits go through createPlies, deleteMove or setMove, and
 * then tell listeners through the fire methods inherited from AbstractGameModel.
 */
package com.teldador.chess.game;

import com.teldador.chess.core.Chess;

import java.util.ArrayList;
import java.util.Arrays;

public class DefaultGameModel extends AbstractGameModel {
	/**
	 * Position after the last ply, or the begin position when there are no plies.
	 */
	private ChessPosition current;
	private ArrayList<Ply> plies;
	
	public DefaultGameModel() {
		this.current = Chess.STANDARD_RULES.getPosition();
		this.plies = new ArrayList<Ply>();
	}
	public DefaultGameModel(ChessRules rules) {
		this.current = rules.getPosition();
		this.plies = new ArrayList<Ply>();
	}
	public DefaultGameModel(ChessPosition begin, Ply[] moves) {
		this.current = begin;
		this.plies = new ArrayList<Ply>();
		createPlies(moves);
	}
	/**
	 * Rebuilds current by applying the last ply's move to that ply's stored position. An empty
	 * array starts from the standard rules.
	 */
	public DefaultGameModel(Ply[] ply) {
		this.plies = new ArrayList<Ply>(Arrays.asList(ply));
		if (ply.length == 0) {
			this.current = Chess.STANDARD_RULES.getPosition();	
		}
		else {
			Ply last = ply[ply.length - 1];
			this.current = last.getPosition().apply(last.getMove());
		}
	}
	public ChessPosition getBeginPosition() {
		if (plies.size() == 0) return current;
		return plies.get(0).getPosition();
	}
	/**
	 * The index is shifted by one, so getPosition(i) returns the position after ply i. That is the
	 * before-position of ply i+1, or current for the last ply. With 3 plies, getPosition(2)
	 * returns current.
	 */
	public ChessPosition getPosition(int nr) {
		nr = nr + 1;
		if (nr == plies.size()) return current;
		return plies.get(nr).getPosition();
	}
	public int setMoves(String string) {
		ChessPosition begin = getBeginPosition();
		int i = 0;
		if (string == null || string.length() == 0) {
			current = begin;
			plies = new ArrayList<Ply>();
		}
		else {
			Ply[] temp = getNotation().parseMoves(begin, string);
			i = createPlies(temp);
		}
		fireGameModelChanged();
		return i;
	}
	public int setPlies(Ply[] temp) {
		int i = createPlies(temp);
		fireGameModelChanged();
		return i;
	}
	/**
	 * Replays the given plies from the begin position to rebuild current. It returns how many
	 * leading plies equal the old list, which is where the game first diverged. The begin position
	 * must be read before this.plies is replaced.
	 */
	private int createPlies(Ply[] plies) {
		int l = this.plies.size();
		current = getBeginPosition();
		ArrayList<Ply> arr = new ArrayList<Ply>();
		boolean same = true;
		int index = 0;
		for (Ply p : plies) {
			arr.add(p);
			current = current.apply(p.getMove());
			if (same) {
				if (index < l && this.plies.get(index).equals(p)) {
					index++;
				}
				else {
					same = false;
				}
			}
		}
		this.plies = arr;
		return index;
	}
	public int getPlyCount() {
		return plies.size();
	}
	public Ply getPly(int nr) {
		return plies.get(nr);
	}
	@Override
	public void deleteMove(int nr) {
		// Keeps nr-1 plies and rewinds current to the before-position of ply nr-1. A value of 0
		// changes nothing but still notifies listeners.
		if (nr > plies.size()) return;
		if (nr > 0) {
			current = plies.get(nr - 1).getPosition();
			plies.subList(nr - 1, plies.size()).clear();
		}
		fireGameModelPlyChanged(nr);
	}
	/**
	 * Replaces ply nr with the move, or appends it at the end, then replays the later plies from
	 * the new position. The first later move that is impossible or illegal there is dropped,
	 * together with everything after it.
	 */
	@Override
	public void setMove(int nr, Move move) {
		ChessPosition position = nr == plies.size() ? current : plies.get(nr).getPosition(); 
		int i = nr;
		do {
			Ply ply = new DefaultPly(position, move);
			current  = position = position.apply(move);
			if (i == plies.size()) {
				plies.add(i, ply);
				break;
			}
			plies.set(i, ply);
			i++;
			if (i == plies.size()) break;
			Ply p = plies.get(i);
			move = p.getMove();
			if (!position.isPossible(move) || !ChessRules.isLegalMove(position.getBoard(), move)) {
				plies.subList(i, plies.size()).clear();
				break;
			}
		}
		while (true);
		fireGameModelPlyChanged(nr);
	}
}
