/*
 * Counts errors by kind, one counter per kind; each no-argument method adds one and the matching
 * getter reads the total.
 */
package com.caldetor.dgt;

/**
 * Statistikklasse
 *
 */
public class DGTStatistics {

	/**
	 * All counters start at zero and nothing in this class resets them.
	 */
	private int framingError;
	private int frameError;
	private int frameReadError;
	private int invalidTypeError;
	private int checksumError;
	private int badLengthError;

	public int getFramingError() {
		return framingError;
	}

	public int getFrameError() {
		return frameError;
	}

	public int getFrameReadError() {
		return frameReadError;
	}

	public int getInvalidTypeError() {
		return invalidTypeError;
	}

	public int getChecksumError() {
		return checksumError;
	}

	public int getBadLengthError() {
		return badLengthError;
	}

	/**
	 * Increments a plain int with ++, which wraps to a negative value past Integer.MAX_VALUE.
	 */
	public void framingError() {
		framingError++;
	}

	public void frameError() {
		frameError++;
	}

	public void frameReadError() {
		frameReadError++;
	}

	public void invalidTypeError() {
		invalidTypeError++;
	}

	public void checksumError() {
		checksumError++;
	}

	public void badLengthError() {
		badLengthError++;
	}

}
