/*
 * The kinds of decoded event, as returned by each event's getDGTEventType.
 */
package com.caldetor.dgt.event;

public enum DGTEventType {
	BEGIN,
	FOURROWS,
	EMPTY,
	START,
	DOWNLOAD,
	FIELDCHANGE,
	TIMECHANGE,
	ILLEGAL,
	NOOP,
	POWERUP,
	WATCHDOG,
	END, 
	ERRTIME, 
	OVERFLOW,
	ERRFIELD
}
