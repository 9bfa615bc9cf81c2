/*
 * Reports COM1 through COM255 on every run, leaving detected to probe each unknown name and keep
 * those whose status is not NOT_FOUND.
 */
package com.caldetor.serio;

import java.util.LinkedList;
import java.util.List;

class WindowsScanner implements Runnable {
	private DefaultSerialPortScanner scanner;

	public WindowsScanner(DefaultSerialPortScanner scanner) {
		this.scanner = scanner;
	}

	@Override public void run() {
		List<String> ports = new LinkedList<String>();
		for (int i = 1; i < 256; i++) {
			String name = "COM" + i;
			ports.add(name);
		}
		scanner.detected(ports);
	}
}
