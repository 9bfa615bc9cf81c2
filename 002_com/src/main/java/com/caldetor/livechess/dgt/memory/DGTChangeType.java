/*
 * Kinds of decoded change; CHANGE covers both square and result changes.
 */
package com.caldetor.livechess.dgt.memory;

public enum DGTChangeType
{
	CHANGE, BEGIN, EMPTY, POWERUP, START, DOWNLOAD, END,
	FOURROWS, ILLEGAL, NOOP, WATCHDOG, TIMECHANGE,
	ERRFIELD, ERRTIME, OVERFLOW
}
