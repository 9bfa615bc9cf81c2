/*
 * Abstract snapshot of a two-sided chess clock: subclasses supply each side's Time, the run and
 * lever state, and the error tolerance, and this class builds comparison and display on top of
 * them. Each Time is an inner instance that reads its outer clock's ReferenceClock. A running
 * side's live remaining time is its stored milliseconds minus the time passed since the reference
 * timestamp, adjusted by drift. Only the lever side runs, and only while the clock runs.
 */
package com.caldetor.dgt;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public abstract class ChessClock {

	/**
	 * Null gives a dashed placeholder; otherwise it formats the stored whole seconds and ignores
	 * time passed since the reference timestamp.
	 */
	public static String toSecondsString(Time time, char separator) {
		if (time == null)
			return "--:--:--";
		return toString(time.getSeconds(), separator);
	}
	
	public static String toString(Time time, char separator) {
		if (time == null)
			return "--:--:--";
		return time.toString(separator);
	}
	
	/**
	 * Splits the value into two-digit hours, minutes and seconds. A colon follows the hours and
	 * the given separator follows the minutes, so 3725 with '.' gives 01:02.05.
	 */
	public static String toString(int seconds, char separator) {
		StringBuilder b = new StringBuilder();
		long v = seconds / 3600;
		if (v < 10)
			b.append('0');
		b.append(v).append(":");
		seconds %= 3600;
		v = seconds / 60;
		if (v < 10)
			b.append('0');
		b.append(v).append(separator);
		seconds %= 60;
		if (seconds < 10)
			b.append('0');
		b.append(seconds);
		return b.toString();
	}

	private ReferenceClock referenceClock;
	
	protected ChessClock(ReferenceClock referenceClock) {
		if (referenceClock == null)
			throw new NullPointerException();
		this.referenceClock = referenceClock;
	}
	
	public final ReferenceClock getReferenceClock() {
		return referenceClock;
	}
	
	public abstract boolean isIllegal();
	
	public abstract boolean isBatteryEmpty();
	
	public abstract Time left();

	public abstract Time right();
	
	public abstract boolean isRunning();
	
	public abstract boolean isLeverLeft();
	
	public abstract ChessClock flip();
	
	public abstract ChessClock stop(long timestamp);
	
	public abstract long getError();
	
	public abstract boolean isFlipped();
	
	/**
	 * Null yields false; when either side runs, the live milliseconds are compared within the
	 * error tolerance.
	 */
	public final boolean equalTime(ChessClock that) {
		if (that == null)
			return false;
		return left().equalTime(that.left()) && right().equalTime(that.right());
	}
	
	public final boolean equalState(ChessClock that) {
		return this.isRunning() == that.isRunning() 
				&& this.isLeverLeft() == that.isLeverLeft()
				&& this.isBatteryEmpty() == that.isBatteryEmpty()
				&& this.left().internalEqualState(that.left()) 
				&& this.right().internalEqualState(that.right());
	}
	
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj instanceof ChessClock == false)
			return false;
		ChessClock that = (ChessClock)obj;
		return this.equalState(that) && this.equalTime(that);
	}
	
	/**
	 * Stored values come from getSeconds and getMilliseconds; the overloads taking now subtract
	 * elapsed time only while this side runs.
	 */
	public abstract class Time {		
		
		public abstract long getError();
		
		public final ReferenceClock getReferenceClock() {
			return ChessClock.this.referenceClock;
		}
		
		public abstract Time subtract(int seconds);
		
		public abstract int getSeconds();
		public abstract long getMilliseconds();
		
		public abstract boolean isFlagIndicator();
		
		public abstract boolean isFlagFallen();
		
		public abstract Time stop(long timestamp);
		
		/**
		 * Identity decides the side: a Time runs only if it is the very instance the outer clock
		 * returns for the lever side.
		 */
		public final boolean isRunning() {
			if (ChessClock.this.isRunning()) {
				if (ChessClock.this.isLeverLeft())
					return this == left();
				return this == right();
			}
			return false;
		}
		
		public boolean equalState(Time that) {
			return this.isRunning() == that.isRunning() && this.internalEqualState(that);
		}
		
		private boolean internalEqualState(Time that) {
			return this.isFlagFallen() == that.isFlagFallen() && this.isFlagIndicator() == that.isFlagIndicator();
		}
		
		/**
		 * If both sides are stopped, whole seconds must match exactly. Otherwise, live
		 * milliseconds taken at one shared instant may differ by the summed errors; errors of 100
		 * and 150 allow 250 ms.
		 */
		public final boolean equalTime(Time that) {
			if (that == null)
				return false;
			if (this.isRunning() == false && that.isRunning() == false) {
				return this.getSeconds() == that.getSeconds();
			} else {
				long now = System.currentTimeMillis();
				long mthis = this.getMilliseconds(now);
				long mthat = that.getMilliseconds(now);
				return Math.abs(mthis - mthat) <= this.getError() + that.getError();
			}
		}
		
		/**
		 * Stored milliseconds minus (now - reference timestamp + drift), floored at zero: 60000
		 * stored, timestamp 1000, now 3500, drift 0 gives 57500.
		 */
		private long ms(long now) {
			long ms = getMilliseconds();
			ms -= now - ChessClock.this.referenceClock.getTimestamp() + ChessClock.this.referenceClock.getDrift();
			if (ms < 0)
				ms = 0;
			return ms;
		}
		
		public long getMilliseconds(long now) {
			if (isRunning() == false)
				return getMilliseconds();
			return ms(now);
		}
		
		/**
		 * Partial seconds round up, so 57500 ms reads as 58 and 57000 ms as 57.
		 */
		public int getSeconds(long now) {
			if (isRunning() == false)
				return getSeconds();
			long ms = ms(now);
			long rem = ms % 1000L;
			int sec = (int)(ms / 1000);
			if (rem != 0)
				sec++;
			return sec;
		}
		
		@Override
		public final boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj instanceof Time == false)
				return false;
			Time that = (Time)obj;
			return this.equalState(that) && this.equalTime(that);
		}
		
		public String toString(long now, char separator) {
			int secs = getSeconds(now);
			return ChessClock.toString(secs, separator);
		}
		
		public String toString(long now) {
			return toString(now, '.');
		}
		
		public String toString(char separator) {
			return ChessClock.toString(getSeconds(), separator);
		}
		
		/**
		 * Appends F when the flag has fallen; otherwise it appends f when only the indicator is
		 * set.
		 */
		@Override
		public String toString() {
			String retv = ChessClock.toString(getSeconds(), '.');
			if (isFlagFallen())
				return retv + 'F';
			else if (isFlagIndicator())
				return retv + 'f';
			return retv;
		}
		
	}

	public boolean hasFlagFallen() {
		return left().isFlagFallen() || right().isFlagFallen();
	}
	
	/**
	 * Uses live seconds for both sides. The middle mark is a backslash when running with the lever
	 * left, a slash when running with it right, and a dash when stopped.
	 */
	public String toStringAdjusted(long now) {
		StringBuilder b = new StringBuilder();
		b.append(toString(left().getSeconds(now), ':'));
		if (isRunning()) {
			if (isLeverLeft())
				b.append('\\');
			else
				b.append('/');
		} else
			b.append('-');
		b.append(toString(right().getSeconds(now), ':'));
		if (isBatteryEmpty())
			b.append(" bat");
		return b.toString();
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append(left());
		if (isRunning()) {
			if (isLeverLeft())
				b.append('\\');
			else
				b.append('/');
		} else
			b.append('-');
		b.append(right());
		if (isBatteryEmpty())
			b.append(" bat");
		return b.toString();
	}
	
	public String toTimestampedString() {
		StringBuilder b = new StringBuilder();
		b.append(left());
		if (isRunning()) {
			if (isLeverLeft())
				b.append('\\');
			else
				b.append('/');
		} else
			b.append('-');
		b.append(right());
		b.append(' ');
		// Prints the reference timestamp as an ISO offset date-time in the JVM default zone.
		b.append(DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(Instant.ofEpochMilli(referenceClock.getTimestamp()).atZone(ZoneId.systemDefault())));
		if (isBatteryEmpty())
			b.append(" bat");
		return b.toString();
	}
}
