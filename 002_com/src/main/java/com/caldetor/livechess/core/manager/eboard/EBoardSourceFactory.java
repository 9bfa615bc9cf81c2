/*
 * Wraps every serial port in a SerialBoardSource and keeps DefaultEBoardManager in step with ports
 * that appear and disappear. Sources are held by port name, so a port reported again replaces its
 * earlier source in the manager.
 */
package com.caldetor.livechess.core.manager.eboard;

import com.caldetor.livechess.common.domain.EBoardSource;
import com.caldetor.livechess.dgt.SerialBoardSource;
import com.caldetor.serio.SerialPort;
import com.caldetor.serio.SerialPortListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Hulpclass om de serieele poort beschikbaar te maken voor de manager
 */
public class EBoardSourceFactory {
	private DefaultEBoardManager model;
	private Map<String,EBoardSource> sources = new HashMap<String,EBoardSource>();

	public EBoardSourceFactory(DefaultEBoardManager model) {
		this.model = model;
		// The listener field is already set here because field initializers run before the
		// constructor body; registering it before listing means a port plugged in meanwhile is not
		// missed, and holding the lock makes a callback from another thread wait until the initial
		// listing is done.
		synchronized (sources) {
			SerialPort.addSerialPortListener(listener);
			for(SerialPort device: SerialPort.list()) {
				add(device);
			}
		}
	}

  private SerialPortListener listener = new SerialPortListener() {
		@Override
		public void serialPortRemove(SerialPort device) {
			remove(device);
		}
		
		@Override
		public void serialPortAdded(SerialPort device) {
			add(device);
		}
	};

	private void add(SerialPort device) {
		EBoardSource port = new SerialBoardSource(device);
		EBoardSource old;
		synchronized (sources) {
			old = sources.put(device.getName(), port);
		}
		// Manager calls run outside the lock; the old source is removed first so its boards are
		// unregistered before the new source adds its own.
		if(old!=null)
			model.removeEBoardSource(old);
		model.addEBoardSource(port);
	}
	
	private void remove(SerialPort device) {
		EBoardSource port;
		synchronized (sources) {
			port = sources.remove(device.getName());
		}
		if(port!=null)
			model.removeEBoardSource(port);
	}
}
