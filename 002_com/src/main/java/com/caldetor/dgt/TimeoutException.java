package com.caldetor.dgt;

public class TimeoutException extends Exception {
	private long readcount;
	private static final long serialVersionUID = 1L;

	/**
	 * format and args follow String.format. A readcount of zero means nothing was received before
	 * the timeout.
	 */
	public TimeoutException(long readcount, String format, Object... args) {
		super(String.format(format, args));
		this.readcount = readcount;
	}

	/**
	 * Returns if any data was received before the timeout.
	 * @return true if data was received, false otherwise.
	 */
	public boolean hasReceivedData() {
		return readcount != 0;
	}
}
