/*
 * Registry of serial ports by name, with listeners told when ports appear or disappear.
 */
package com.caldetor.serio;

import java.util.Collection;

public interface SerialPortScanner {
	
	void addSerialPortListener(SerialPortListener listener);

	void removeSerialPortListener(SerialPortListener listener);
	
	SerialPort findPort(String name);

	Collection<SerialPort> listPorts();
}
