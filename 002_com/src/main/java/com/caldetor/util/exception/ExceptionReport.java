/*
 * Static entry point that owns one DefaultExceptionReporter. When the class is first initialized,
 * it installs a JVM-wide default handler that sends uncaught exceptions to that reporter.
 */
package com.caldetor.util.exception;

public class ExceptionReport {

	private static Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
		public void uncaughtException(Thread t, Throwable e) {
			ExceptionReport.uncaught(t, e);
		}
	};

	static {
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	private final static ExceptionReporter current;
	static {
		current = new DefaultExceptionReporter();
	}

	public static Issue caught(Throwable t, String format, Object... args) {
		// Only the format overloads run String.format; the single-string ones pass the text as is,
		// so a percent sign there is not read as a format specifier.
		return current.report(t, String.format(format, args));
	}

	public static Issue caught(Throwable t, String message) {
		return current.report(t, message);
	}

	public static Issue caught(Throwable t) {
		// A null message makes the reporter fall back to the exception's class name.
		return current.report(t, null);
	}

	public static Issue warning(String message) {
		return current.warning(message);
	}

	public static Issue warning(String format, Object... args) {
		return current.warning(String.format(format, args));
	}

	public static void uncaught(Thread thread, Throwable t) {
		current.uncaught(thread, t);
	}

	public static ExceptionReporter current() {
		return current;
	}
}
