/*
 * Wraps a native serial port library through JNI and exposes the shared port registry. Loading the
 * class detects the OS, picks the platform library name, loads the library from the classpath or a
 * local jni folder and requires native version 4, exiting otherwise; the scanner is created after
 * that. Each instance holds a device path and, while open, a native handle. open must precede
 * setup, read and write, which throw IOException on a closed port.
 */
package com.caldetor.serio;

import java.awt.HeadlessException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

import javax.swing.JOptionPane;

public class SerialPort {
	private static String[] EMPTY = new String[0];

	public static final int ONE_STOP = 1;
	public static final int TWO_STOP = 2;

	public static final int EVEN_PARITY = 2;
	public static final int ODD_PARITY = 1;
	public static final int NO_PARITY = 0;
	
	static boolean isWindows;
	static boolean isMacOs;
	static boolean isLinux;
	private static SerialPortScanner scanner;
	static {
		try {
			String os = System.getProperty("os.name");
			// The trailing space still matches names such as "Windows 10".
			isWindows = os.startsWith("Windows ");
			isMacOs = os.startsWith("Mac OS");
			isLinux = os.startsWith("Linux");
			String libName = platformname("serio");
			try {
				// System.load needs a file path, so a library packed in the classpath is copied to
				// a temp file. Otherwise the absolute path of jni/<name> is used.
				String path = copy(libName);
				try {
					System.load(path);
				} catch (UnsatisfiedLinkError notLoaded) {
					syserr(String.format("Shared library '%s' (%s) not found", path, libName));
				}
			} catch (IOException e) {
				syserr(String.format("Shared library '%s' not usable", libName));
			}
			int version = nativeVersion(); 
			if (version != 4)
				syserr(String.format("Version 4 of shared library is required, version %d detected", version));
		} catch (java.lang.UnsatisfiedLinkError ex) {
			syserr("Incompatible version of shared library");
		}
		scanner = new DefaultSerialPortScanner();
	}
	
	public static void addSerialPortListener(SerialPortListener listener) { scanner.addSerialPortListener(listener); }

	public static void removeSerialPortListener(SerialPortListener listener) { scanner.removeSerialPortListener(listener); }

	public static SerialPort findPort(String name) { return scanner.findPort(name); }

	public static Collection<SerialPort> listPorts() { return scanner.listPorts(); }
	
	/**
	 * Reports a fatal setup error on stderr and, when a display exists, in a dialog, then ends the
	 * process with status 1.
	 */
	private static void syserr(String message) {
		System.err.println(message);
		try {
			JOptionPane.showMessageDialog(null, message, "Application Error", JOptionPane.ERROR_MESSAGE);
		} catch (HeadlessException ex) {
		}
		System.exit(1);
	}

	private static String abs(String file) {
		return new File(file).getAbsolutePath();
	}
	
	private static String copy(String file) throws IOException {
		int dot = file.lastIndexOf('.');
		@SuppressWarnings("resource") InputStream input = SerialPort.class.getResourceAsStream(file);
		if (input == null)
			return abs("jni" + File.separatorChar + file);
		// The temp file keeps the library's extension, for example ".so" from "libserio-64.so",
		// and is deleted when the JVM exits.
		File tmp = File.createTempFile("serio", file.substring(dot));
		tmp.deleteOnExit();
		try {
			OutputStream output = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[1024];
				for (;;) {
					int n = input.read(buffer);
					// read returns -1 at end of stream, which ends the copy.
					if (n <= 0)
						break;
					output.write(buffer, 0, n);
				}
			} finally {
				output.close();
			}
		} finally {
			input.close();
		}
		return tmp.getAbsolutePath();
	}
	
	/**
	 * For example, 64-bit Windows gives "serio-64.dll", 32-bit Linux gives "libserio-32.so" and
	 * macOS gives "libserio.jnilib". A JVM without sun.arch.data.model falls back on os.arch,
	 * where "amd64" counts as 64-bit.
	 */
	private static String platformname(String name) {
		if (isMacOs)
			return "lib" + name + ".jnilib";
		String osarch = System.getProperty("os.arch");
		if (osarch.contains("arm"))
			return "libserio-arm.so";
		String arch = System.getProperty("sun.arch.data.model");
		if (arch == null)
			arch = osarch;
		if (arch.contains("64"))
			arch = "64";
		else
			arch = "32";
		if (isWindows)
			return name + "-" + arch + ".dll";
		return "lib" + name + "-" + arch + ".so";
	}
	
	private static native int nativeVersion();

	private static native long nativeOpen(String port) throws SerialPortUnavailable, IOException;

	private static native void nativeClose(long handle) throws IOException;

	private static native int nativeRead(long handle) throws IOException;

	private static native void nativeWrite(long handle, int data) throws IOException;

	private static native void nativeSetup(long handle, int speed, int size, int stop, int parity, int timeout, int rts, int dtr);

	/**
	 * Volatile so the unsynchronized checks in read, write, open and close see the latest state.
	 */
	private volatile long handle;
	private volatile boolean isopen;
	private String port;
	private String name;

	SerialPort(String name) {
		this.name = name;
		// On Windows, "COM3" becomes \\.\COM3 in the device namespace; elsewhere, "ttyUSB0"
		// becomes /dev/ttyUSB0.
		this.port = (isWindows?"\\\\.\\":"/dev/") + name;

	}
	
	/**
	 * An open port is PRESENT without a probe, while a closed one is briefly opened and closed.
	 * SerialPortUnavailable is caught before its superclass IOException so that it maps to
	 * INACCESSIBLE.
	 */
	public SerialPortStatus status() {
		synchronized (this) {
			if (!isopen) {
				try {
					long handle = nativeOpen(port);
					nativeClose(handle);
				} catch (SerialPortUnavailable e) {
					return SerialPortStatus.INACCESSIBLE;
				} catch (IOException e) {
					return SerialPortStatus.NOT_FOUND;
				}
			}
		}
		return SerialPortStatus.PRESENT;
	}
	
	public void open() throws SerialPortUnavailable, IOException {
		// Checked again under the instance lock so two callers cannot both open the port.
		if (!isopen) {
			synchronized(this) {
				if (!isopen) {
					handle = nativeOpen(port);
					isopen = true;
				}
			}
		}
		// Runs on every call, so calling open on an already open port also resets it to 9600 baud,
		// 8 data bits, one stop bit, no parity, timeout 2, and RTS and DTR off.
		setup(9600, 8, 1, 0, 2, false, false);
	}
	
	public void setup(int speed, int size, int stop, int parity, int timeout, boolean rts, boolean dtr) throws IOException {
		// RTS and DTR are passed to native code as 1 or 0.
		if (isopen)
			nativeSetup(handle, speed, size, stop, parity, timeout, rts?1:0, dtr?1:0);
		else
			throw new IOException("Port closed");
	}
	
	public String getName() { return name; }

	@Override public String toString() { return name; }
	
	public void close() throws IOException {
		if (isopen) {
			synchronized(this) {
				if (isopen) {
					try {
						nativeClose(handle);
					} finally {
						// The port counts as closed even if the native close throws.
						isopen = false;
					}
				}
			}
		}
	}

	public int read() throws IOException {
		if (isopen) {
			int r = nativeRead(handle);
			return r;
		}
		throw new IOException("Port closed");
	}
	
	public void write(int data) throws IOException {
		if (isopen) {
			nativeWrite(handle, data);
		} else
			throw new IOException("Port closed");
	}

	/**
	 * Releases the native handle when the object is collected while still open.
	 */
	@Override protected void finalize() {
		try {
			close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isOpen() { return isopen; }
}
