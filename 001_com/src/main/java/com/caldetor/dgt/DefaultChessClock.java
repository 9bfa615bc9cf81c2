/*
 * Concrete ChessClock kept in plain fields; stop and flip return new instances and leave this one
 * unchanged. Each side is a DefaultTime that stores whole seconds, its flag bits and the error
 * tolerance.
 */
package com.caldetor.dgt;

import java.io.Serializable;

public final class DefaultChessClock extends ChessClock implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * flipped is inverted by each flip(), so two flips restore it; battery true is what
	 * isBatteryEmpty reports.
	 */
	private boolean illegal, running, leverLeft, battery, flipped;
	private ChessClock.Time left, right;
	private long error;
	
	/**
	 * Builds both sides from raw seconds and flags and gives each side the clock's own error.
	 */
	public DefaultChessClock(boolean illegal, int secondsLeft, boolean flagLeft, boolean flagIndicatorLeft, int secondsRight, boolean flagRight, boolean flagIndicatorRight, boolean running, boolean leverLeft, boolean battery, ReferenceClock referenceClock, long error, boolean flipped) {
		super(referenceClock);
		this.illegal = illegal;
		left = new DefaultTime(secondsLeft, flagIndicatorLeft, flagLeft, error);
		right = new DefaultTime(secondsRight, flagIndicatorRight, flagRight, error);
		this.running = running;
		this.leverLeft = leverLeft;
		this.battery = battery;
		this.error = error;
		this.flipped = flipped;
	}
	
	/**
	 * Uses the given Time objects as they are; each one keeps reading the ReferenceClock of the
	 * clock instance that created it.
	 */
	public DefaultChessClock(boolean illegal, ChessClock.Time left, ChessClock.Time right, boolean running, boolean leverLeft, boolean battery, ReferenceClock referenceClock, long error, boolean flipped) {
		super(referenceClock);
		this.illegal = illegal;
		this.left = left;
		this.right = right;
		this.running = running;
		this.leverLeft = leverLeft;
		this.battery = battery;
		this.error = error;
		this.flipped = flipped;
	}	

	@Override
	public long getError() {
		return error;
	}

	/**
	 * A stopped clock returns itself. Otherwise only the lever side is converted to its live
	 * seconds at timestamp, with partial seconds rounded up. The copy is not running and uses a
	 * zero-drift SystemReferenceClock fixed at timestamp.
	 */
	@Override
	public ChessClock stop(long timestamp) {
		if (running == false)
			return this;
		ReferenceClock clock = new SystemReferenceClock(timestamp);
		if (leverLeft)
			return new DefaultChessClock(illegal, left.stop(timestamp), right, false, leverLeft, battery, clock, error, flipped);
		else
			return new DefaultChessClock(illegal, left, right.stop(timestamp), false, leverLeft, battery, clock, error, flipped);
	}
	
	/**
	 * Swaps the two Time objects and inverts both the lever and flipped flags. The reference clock
	 * and running state are kept, so the same physical side goes on running.
	 */
	@Override
	public DefaultChessClock flip() {
		return new DefaultChessClock(illegal, right, left, running, !leverLeft, battery, getReferenceClock(), error, !flipped);
	}
	
	@Override
	public boolean isFlipped() {
		return flipped;
	}
	
	@Override
	public boolean isIllegal() {
		return illegal;
	}
	
	@Override
	public boolean isBatteryEmpty() {
		return battery;
	}
	
	@Override
	public ChessClock.Time left() {
		return left;
	}

	@Override
	public ChessClock.Time right() {
		return right;
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public boolean isLeverLeft() {
		return leverLeft;
	}
	
	public final class DefaultTime extends Time {

		private int seconds;
		private boolean flagIndicator;
		private boolean flagFallen;
		private long error;
		
		public DefaultTime(int seconds, boolean flagIndicator, boolean flagFallen, long error) {
			this.seconds = seconds;
			this.flagIndicator = flagIndicator;
			this.flagFallen = flagFallen;
			this.error = error;
		}
		
		@Override
		public long getError() {
			return error;
		}
		
		/**
		 * Clamps at zero, so 30 minus 45 gives 0; the flags and error carry over unchanged.
		 */
		@Override
		public Time subtract(int seconds) {
			int t = this.seconds - seconds;
			if (t < 0)
				t = 0;
			return new DefaultTime(t, flagIndicator, flagFallen, error);
		}
		
		@Override
		public int getSeconds() {
			return seconds;
		}
		
		@Override
		public long getMilliseconds() {
			return (long)seconds * 1000L;
		}
		
		@Override
		public boolean isFlagIndicator() {
			return flagIndicator;
		}
		
		@Override
		public boolean isFlagFallen() {
			return flagFallen;
		}

		/**
		 * Freezes the live seconds at timestamp into a new DefaultTime; a side that is not running
		 * keeps its stored seconds.
		 */
		@Override
		public Time stop(long timestamp) {
			int seconds = getSeconds(timestamp);
			return new DefaultTime(seconds, flagIndicator, flagFallen, error);
		}
		
	}
}
