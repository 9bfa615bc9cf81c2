package com.caldetor.dgt;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * Snapshot of both sides of the clock, decoded from one seven-byte clock message. Left and right
 * are the physical sides; DGTMode maps them to colours.
 */
public abstract class DGTClock implements Serializable {
	private static final long serialVersionUID = 1L;
	/* Zeit fuer die linke Seite */
	private DGTTime left;
	/* Zeit fuer die rechte Seite */
	private DGTTime right;
	/* Laueft die Uhr */
	private boolean running;
	/* Batterie leer */
	private boolean battery;

	public static class Synchronized extends DGTClock {
		private static final long serialVersionUID = 1L;
		private long timeRetrieved;

		public Synchronized(DGTTime left, DGTTime right, boolean running, boolean battery, long timeRetrieved) {
			super(left, right, running, battery);
			this.timeRetrieved = timeRetrieved;
		}

		public long getTimeRetrieved() {
			return timeRetrieved;
		}
	}

	public static abstract class Factory<E extends DGTClock> {

		/**
		 * Consumes exactly seven bytes: right hours, minutes, seconds, then the same for the left
		 * side, then the status byte. The bytes are consumed even when null is returned, which
		 * happens when status bit 5 is set.
		 */
		public E parse(ByteBuffer buffer) {
			int rightHours = buffer.get();
			int rightMinutes = buffer.get();
			int rightSeconds = buffer.get();
			int leftHours = buffer.get();
			int leftMinutes = buffer.get();
			int leftSeconds = buffer.get();
			int status = buffer.get();
			boolean hasClock = (status & 1 << 5) == 0;

			if (hasClock) {
				// Bit 6 of the hours byte is the flag. time() masks hours with 0xf, so the flag
				// never adds to the seconds.
				boolean flagLeft = (leftHours & (1 << 6)) == (1 << 6);
				boolean flagRight = (rightHours & (1 << 6)) == (1 << 6);
				boolean running = (status & 1) == 1;
				// A clear status bit 1 makes the left side active and a set bit makes the right
				// side active, so exactly one side is always active.
				boolean lever = (status & (1 << 1)) == 0;
				boolean battery = (status & (1 << 2)) == (1 << 2);
				int secLeft = time(leftHours, leftMinutes, leftSeconds);
				int secRight = time(rightHours, rightMinutes, rightSeconds);
				DGTTime leftT = new DGTTime(secLeft, flagLeft, lever);
				DGTTime rightT = new DGTTime(secRight, flagRight, !lever);

				return newInstance(leftT, rightT, running, battery);
			}
			return null;
		}

		protected abstract E newInstance(DGTTime left, DGTTime right, boolean running, boolean battery);
	}

	/**
	 * Konstruiert eine neue Uhr. Die beiden Zeitangaben bezeichnen die left
	 * und right Seite der Uhr.
	 * 
	 * @param left
	 *            linke Seite 
	 * @param right
	 *            rechte Seite
	 * @param running
	 *            laueft
	 * @param battery
	 *            Batteriestatus
	 */
	protected DGTClock(DGTTime left, DGTTime right, boolean running, boolean battery) {
		// Both times are required because white(), black() and toString use them without checks.
		if (left == null) {
			throw new IllegalArgumentException("left time argument can not be null");
		}
		if (right == null) {
			throw new IllegalArgumentException("right time argument can not be null");
		}

		this.left = left;
		this.right = right;
		this.running = running;
		this.battery = battery;
	}

	/**
	 * Liefert die Uhr, die mit den aktuellen Werten aus buffer erzeugt wird.
	 * 
	 * @param buffer
	 *            aktuelle Werte der Hardwareuhr
	 * @param timeRetrieved
	 *            Systemzeitpunkt des Empfangs der Uhrinformation
	 * @return Uhr mit den aktuellen Werten
	 */
	public static DGTClock parse(ByteBuffer buffer, final long timeRetrieved) {
		// The anonymous factory fixes timeRetrieved for the Synchronized instance it creates.
		return new Factory<DGTClock>() {

			@Override
			protected DGTClock newInstance(DGTTime left, DGTTime right, boolean running, boolean battery) {
				return new Synchronized(left, right, running, battery, timeRetrieved);
			}
		}.parse(buffer);
	}

	/**
	 * Decodes BCD digits: hours use only the low nibble, while minutes and seconds hold tens in
	 * the high nibble. Example: 0x01, 0x23, 0x45 gives 3600 + 1200 + 180 + 40 + 5 = 5025 seconds.
	 */
	private static int time(int hours, int minutes, int seconds) {
		return (hours & 0xf) * 3600 + (minutes >>> 4) * 600 + (minutes & 0xf) * 60 + (seconds >>> 4) * 10 + (seconds & 0xf);
	}

	public boolean isBatteryEmpty() {
		return battery;
	}

	public int status() {
		return 0;
	}

	/**
	 * Liefert die linke Uhrzeit
	 * 
	 * @return linke Uhrzeit
	 */
	public DGTTime left() {
		return left;
	}

	/**
	 * Liefert die rechte Uhrzeit
	 * 
	 * @return rechte Uhrzeit
	 */
	public DGTTime right() {
		return right;
	}

	/**
	 * laueft die Uhr
	 * 
	 * @return true - wenn ja, false - wenn sie steht.
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * Liefert die weiﾟe Uhrzeit fuer den angegebenen Modus
	 * 
	 * @return weiﾟe Uhrzeit
	 */
	public DGTTime white(DGTMode mode) {
		return mode.white(left, right);
	}

	/**
	 * Liefert die schwarze Uhrzeit fuer den angegebenen Modus
	 * 
	 * @return schwarze Uhrzeit
	 */
	public DGTTime black(DGTMode mode) {
		return mode.black(left, right);
	}

	/**
	 * Liefert den Zeitpunkt, zu dem die Uhrinformation empfangen wurde
	 * 
	 * @return Zeitpunkt des Empfangs der Uhrinformation
	 */
	public abstract long getTimeRetrieved();

	public String toString() {
		return toString(DGTMode.NORMAL);
	}

	/**
	 * Liefert die String-Repraesentation dieser Uhr
	 * 
	 * @return StringRepraesentation dieser Uhr
	 */
	public String toString(DGTMode mode) {
		// The white time comes first. After it goes a backslash if the clock is running with white
		// active, '/' if it is running with black active, or '-' if it is stopped. The black time
		// follows. An f follows each flagged time and a b marks an empty battery, e.g.
		// 00:05:00\00:04:30.
		StringBuilder b = new StringBuilder();
		DGTTime white = mode.white(left, right);
		DGTTime black = mode.black(left, right);
		b.append(DGTTime.toString(white));
		if (white.isFlag()) {
			b.append("f");
		}

		if (isRunning()) {
			if (white.isActive()) {
				b.append('\\');
			} else {
				b.append('/');
			}
		} else {
			b.append('-');
		}
		b.append(DGTTime.toString(black));
		if (black.isFlag()) {
			b.append("f");
		}

		if (battery) {
			b.append("b");
		}

		return b.toString();
	}

	public boolean isWhiteActive(DGTMode mode) {
		return mode.white(left, right).isActive();
	}

	/**
	 * Compares only battery, running, flags and active sides; remaining seconds are ignored. A
	 * null clock always counts as changed.
	 */
	public boolean isStateChanged(DGTClock clock) {
		if (clock == null) {
			return true;
		}
		return battery != clock.battery || running != clock.running || left.isStateChanged(clock.left) || right.isStateChanged(clock.right);
	}
}
