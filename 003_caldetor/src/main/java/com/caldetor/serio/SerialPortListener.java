/*
 * Callbacks from DefaultSerialPortScanner when it registers or drops a port.
 */
package com.caldetor.serio;

public interface SerialPortListener {

	void serialPortAdded(SerialPort port);
	
	void serialPortRemove(SerialPort port);
}
