/*
 * Extends Release with an expiry date, an expired flag and a version comparison.
 */
package com.caldetor.livechess.api;

import com.caldetor.livechess.release.Release;

import java.time.LocalDate;

public interface LiveChessRelease extends Release {

	LocalDate getExpire();

	boolean isExpired();

	boolean isBefore(long version);

}
