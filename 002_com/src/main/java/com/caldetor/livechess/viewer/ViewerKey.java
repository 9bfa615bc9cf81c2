/*
 * Identifies a game by its tournament UUID and game number and records when it was last seen, for
 * use as a key in ViewerStatus.
 */
package com.caldetor.livechess.viewer;

import com.caldetor.livechess.common.domain.Game;

import java.util.UUID;

public class ViewerKey {
	private UUID uuid;
	private int nr;
	private long lastSeen;
	
	@SuppressWarnings("unused")
	private ViewerKey() {}
	
	public ViewerKey(Game game) {
		uuid = game.getRound().getTournament().getUuid();
		nr = game.getNr();
		// Stamped at creation, so a key built for a lookup carries the current time.
		lastSeen = System.currentTimeMillis();
	}
	public UUID getUuid() { return uuid; }
	public void setUuid(UUID uuid) { this.uuid = uuid; }
	public int getNr() { return nr; }
	public void setNr(int nr) { this.nr = nr; }
	public long getLastSeen() { return lastSeen; }
	public void setLastSeen(long last) { lastSeen = last; }
	
	/**
	 * lastSeen takes no part in equality, so keys made at different times for the same game match.
	 */
	@Override public int hashCode() { return uuid.hashCode() ^ nr; }
	@Override public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj instanceof ViewerKey) {
			ViewerKey that = (ViewerKey) obj;
			return nr == that.nr && uuid.equals(that.uuid);
		}
		return false;
	}
}
