/*
 * Board event for a delay of the given size. The fraction is shown in sixteenths of a second, so 8
 * prints DELAY 0.5000 sec.
 */
package com.caldetor.chess.eboard;

import com.caldetor.chess.eboard.event.EBoardEvent;

public class DelayEvent implements EBoardEvent {
	private int size;
	private int fraction;

	public DelayEvent(int size, int fraction) {
		this.size = size;
		this.fraction = fraction;
	}

	@Override
	public int size() { 
		return size;
	}
	
	@Override
	public String toString() {
		return String.format("DELAY %.4f sec", fraction/16.0);
	}
}
