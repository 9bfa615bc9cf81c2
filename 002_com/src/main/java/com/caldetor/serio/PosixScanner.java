/*
 * Lists /dev and reports every name that fully matches the pattern to the scanner.
 */
package com.caldetor.serio;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

class PosixScanner implements Runnable {
	
	private DefaultSerialPortScanner scanner;
	private Pattern pattern;

	public PosixScanner(DefaultSerialPortScanner scanner, String pattern) {
		this.scanner = scanner;
		this.pattern = Pattern.compile(pattern);
	}

	@Override public void run() {
		List<String> ports = new LinkedList<String>();
		String[] files = new File("/dev").list();
		// A null listing is reported as an empty list, which drops every known port.
		if (files != null) {
			for (String name : files) {
				if (pattern.matcher(name).matches())
					ports.add(name);
			}
		}
		// Catching here stops an exception from ending the fixed-delay schedule, which runs no
		// further after a failed run.
		try {
			scanner.detected(ports);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
