package com.caldetor.livechess.api.services;

import com.caldetor.livechess.api.model.SerialPortInfo;

import java.util.List;

/**
 * Service for managing the serial ports.
 */

public interface SerialPortService {

	/**
	 * @return a modifiable list
	 */

	List<SerialPortInfo> list();

	/**
	 * Looks up the port info by serial port name.
	 */
	SerialPortInfo get(String serialPort);

	/**
	 * enabled true enables the named port, false disables it.
	 */
	void enable(String name, boolean enabled);

	/**
	 * Remove the entry that is removed from the configuration. If the port is
	 * not enabled, it is deleted permanently, otherwise it becomes available
	 * once more.
	 */

	void remove(String name);

	/**
	 * Do the inventory of the serial port to see if it is indeed a DGT serial
	 * port.
	 */

	void inventory(String name);	

}
