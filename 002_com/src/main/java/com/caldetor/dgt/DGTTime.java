package com.caldetor.dgt;

import java.io.Serializable;

/**
 * Remaining seconds of one clock side plus its flag and active state; no field changes after
 * construction.
 */
public class DGTTime implements Serializable {
	private static final long serialVersionUID = 1L;
	private int seconds;
	private boolean flag;
	private boolean active;

	/**
	 * Konstruiert eine neue Uhrzeit
	 * 
	 * @param seconds
	 *            Sekundenanzahl der Uhr
	 * @param flag
	 *            Uhr zeigt Flagge
	 * @param active
	 *            Uhr laueft
	 */
	public DGTTime(int seconds, boolean flag, boolean active) {
		this.seconds = seconds;
		this.flag = flag;
		this.active = active;
	}

	/**
	 * zeigt die Uhr die Flagge
	 * 
	 * @return true - wenn ja, false - sonst.
	 */
	public boolean isFlag() {
		return flag;
	}

	/**
	 * Liefert die Restsekundenanzahl der Uhr. Wenn die Uhr laueft sind es die
	 * Sekunden die die Uhr vor des Beobachtung stehen war.
	 * 
	 * @return Restsekundenanzahl
	 */
	public int getSeconds() {
		return seconds;
	}

	public String getSecondString() {
		return Integer.toString(seconds) + (active ? " *" : "");
	}

	/**
	 * Liefert die mit zwischenzeitlich abgelaufene Restsekundenanzahl der Uhr.
	 * Der Parameter reference ist die Systemzeit des Zeitpunkts
	 * als getSeconds() Wert erstellt oder aktualisiert wurde.
	 * 
	 * @return Restsekundenanzahl
	 */
	public int getSecondsAdjusted(long reference) {
		// Only an active side is adjusted; an inactive one returns its seconds and ignores
		// reference. A reference in the future gives a negative delta, which adds nothing.
		if (active) {
			long delta = System.currentTimeMillis() - reference;

			delta /= 1000;
			return seconds + (int) (delta > 0 ? delta : 0);
		} else {
			return getSeconds();
		}
	}

	/**
	 * Liefert ob die Uhr lauft
	 * 
	 * @return true - wenn ja, false - wenn sie steht.
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Null prints as --:--:--. Hours are not capped: 3725 gives 01:02:05 and 360000 gives
	 * 100:00:00.
	 */
	public static String toString(DGTTime time) {
		if (time == null) {
			return "--:--:--";
		}

		StringBuilder b = new StringBuilder();
		int t = time.seconds;
		int v = t / 3600;

		if (v < 10) {
			b.append('0');
		}

		b.append(v).append(':');
		t = t % 3600;
		v = t / 60;

		if (v < 10) {
			b.append('0');
		}
		b.append(v).append(':');
		t = t % 60;

		if (t < 10) {
			b.append('0');
		}
		b.append(t);
		return b.toString();
	}

	/**
	 * Liefert die String-Repraesentation der Uhrzeit
	 */
	public String toString() {
		StringBuilder b = new StringBuilder();
		int t = seconds;
		int v = t / 3600;

		if (v < 10) {
			b.append('0');
		}
		b.append(v).append(':');
		t = t % 3600;
		v = t / 60;

		if (v < 10) {
			b.append('0');
		}
		b.append(v).append(':');
		t = t % 60;

		if (t < 10) {
			b.append('0');
		}
		b.append(t);

		// Markers follow the time, * for active and ! for flag, e.g. 00:05:00*!.
		if (active) {
			b.append('*');
		}

		if (flag) {
			b.append('!');
		}
		return b.toString();
	}

	/**
	 * other must not be null, since there is no null check here.
	 */
	public boolean hasChanged(DGTTime other) {
		if (flag != other.flag) {
			return true;
		}
		if (active != other.active) {
			return true;
		}
		return seconds != other.seconds;
	}

	public boolean hasReferenceChanged(DGTTime other, long latency) {
		if (flag != other.flag) {
			return true;
		}
		if (active != other.active) {
			return true;
		}
		// Flag or active differences always count as changed. Otherwise the seconds difference
		// plus latency must stay within ±500; e.g. 10 - 5 + 0 = 5 counts as unchanged.
		long delta = seconds - other.seconds + latency;
		return delta < -500 || delta > 500;
	}

	/**
	 * Seconds are ignored; only flag and active are compared.
	 */
	public boolean isStateChanged(DGTTime other) {
		return flag != other.flag || active != other.active;
	}

}
