/*
 * Keeps a registry of serial ports, refreshed by a background task while at least one listener is
 * registered. A platform-specific scanner reports candidate device names every ten seconds.
 * detected probes each name and keeps the registry and the listeners in step with what can be
 * opened. Scheduler, listeners and ports are static, so all instances share one registry and one
 * scan thread.
 */
package com.caldetor.serio;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class DefaultSerialPortScanner implements SerialPortScanner {
	private static ScheduledExecutorService scheduler;
	private static Set<SerialPortListener> listeners = new CopyOnWriteArraySet<SerialPortListener>();
	private static Map<String, SerialPort> devices = new ConcurrentHashMap<String, SerialPort>();
	private Runnable scanner;

	public DefaultSerialPortScanner() {
		// Windows tries fixed COM names, macOS takes /dev entries starting with "tty.", and other
		// systems take ttyUSB or ttyS followed by digits.
		if (SerialPort.isWindows)
			scanner = new WindowsScanner(this);
		else if (SerialPort.isMacOs)
			scanner = new PosixScanner(this, "^tty\\..*");
		else
			scanner = new PosixScanner(this, "^tty(USB\\d+|S\\d+)");
	}

	@Override public Collection<SerialPort> listPorts() {
		return Collections.unmodifiableCollection(devices.values());
	}
	
	@Override public void addSerialPortListener(SerialPortListener listener) {
		synchronized(listeners) {
			listeners.add(listener);
			// The set is never empty after an add, so this starts scanning whenever it is not
			// already running.
			scan(listeners.size() != 0);
		}
	}

	@Override public void removeSerialPortListener(SerialPortListener listener) {
		synchronized(listeners) {
			listeners.remove(listener);
			scan(listeners.size() != 0);
		}
	}

	@Override public SerialPort findPort(String name) {
		return devices.get(name);
	}
	
	private void scan(boolean enable) {
		if (enable) {
			if (scheduler != null)
				return;
			scheduler = Executors.newScheduledThreadPool(1, new ThreadFactory() {
				@Override public Thread newThread(Runnable r) {
					Thread t = new Thread(r);
					t.setDaemon(true);
					t.setName("SerialPort scanner");
					return t;
				}
			});
			// The first scan runs at once, then ten seconds after each scan finishes; the daemon
			// thread does not keep the JVM alive.
			scheduler.scheduleWithFixedDelay(scanner, 0, 10, TimeUnit.SECONDS);
		} else {
			if (scheduler == null)
				return;
			scheduler.shutdownNow();
			scheduler = null;
		}
	}
	
	void detected(List<String> deviceNames) {
		// Names still left here after the loop were not reported this time, and are dropped.
		Set<String> current = new HashSet<String>(devices.keySet());
		for (String name : deviceNames) {
			SerialPort port = devices.get(name);
			// A known port now reporting NOT_FOUND is closed, dropped and reported here before the name is probed again.
			if (port != null && port.status() != SerialPortStatus.NOT_FOUND) {
				// An open port reports PRESENT without a probe, so it is kept.
				current.remove(name);
				continue;
			}
			if (port != null) {
				current.remove(name);
				removed(devices.remove(name));
			}
			port = new SerialPort(name);
			// INACCESSIBLE ports are registered too; only NOT_FOUND is skipped.
			if (port.status() != SerialPortStatus.NOT_FOUND) {
				devices.put(name, port);
				for (SerialPortListener l : listeners)
					l.serialPortAdded(port);
			}
		}
		for (String name : current)
			removed(devices.remove(name));
	}

	/** Closes a port that is gone and reports it as removed. */
	private void removed(SerialPort port) {
		if (port != null) {
			try {
				port.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Listeners are notified even when closing the port failed.
		for (SerialPortListener l : listeners)
			l.serialPortRemove(port);
	}
}
