/*
 * Counts request ids upward, masked to six bits: 1, 2, ..., 63, 0, 1, and so on.
 */
package com.caldetor.ambient;

public class DefaultRequestIdSource implements RequestIdSource {
	
	private int	nr;

	@Override
	public int getNextRequestId() {
		nr = (nr + 1) & 0x3F;
		return nr;
	}

}
