/*
 * Result of SerialPort.status: openable, absent, or present but refused.
 */
package com.caldetor.serio;

public enum SerialPortStatus {
	PRESENT,
	NOT_FOUND,
	INACCESSIBLE;
}
