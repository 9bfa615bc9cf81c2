/*
 * Describes a timestamped message tied to a pairing, with an optional depth.
 */
package com.caldetor.livechess.api;

import com.caldetor.livechess.api.model.Pairing;

public interface LiveChessEvent {

	Pairing getPairing();

	long getTimestamp();

	String getMessage();

	Integer getDepth();

}
