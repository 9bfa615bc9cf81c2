/*
 * Clock whose four values are fixed at construction, since no setters exist, plus a static helper
 * that formats a second count for display.
 */
package com.teldador.chess.game;

import java.io.Serializable;

public class DefaultClock implements Clock, Serializable {
	private static final long serialVersionUID = 1L;

	private boolean running;
	private boolean leftActive;
	private int whiteSeconds;
	private int blackSeconds;

	public DefaultClock(boolean running, boolean leftActive, int whiteSeconds, int blackSeconds) {
		this.running = running;
		this.leftActive = leftActive;
		this.whiteSeconds = whiteSeconds;
		this.blackSeconds = blackSeconds;
	}
	
	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public boolean isLeftActive() {
		return leftActive;
	}

	@Override
	public int getWhiteSeconds() {
		return whiteSeconds;
	}

	@Override
	public int getBlackSeconds() {
		return blackSeconds;
	}
	
	/**
	 * Splits the seconds into h:mm:ss, so 3725 gives 1:02:05. Hours are not wrapped, and any
	 * negative value yields a placeholder instead.
	 */
	public static String toClockString(int seconds) {
		if (seconds < 0) return "-:--:--";
		int s = (seconds % 60);
		int m = ((seconds / 60) % 60);
		int h = (seconds / 3600);
		return String.format("%d:%02d:%02d", h, m, s);
	}
}
