package com.caldetor.livechess.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Assumptions;

/**
 * Runs the e-board stand-in (stubs/eboard.py) on the first free /dev/ttyUSB<n> from 10 up, and
 * types commands (moves) to it.
 */
class EBoardStandIn implements AutoCloseable {
	private final Process process;
	private final Writer in;
	private final BufferedReader out;
	private final String name;

	EBoardStandIn(String... args) throws IOException {
		Assumptions.assumeTrue(Files.isWritable(Paths.get("/dev")), "needs a writable /dev");
		int n = 10;
		while (Files.exists(Paths.get("/dev/ttyUSB" + n), java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
			n++;
		}
		name = "ttyUSB" + n;
		List<String> command = new ArrayList<>(Arrays.asList("python3",
				Paths.get(System.getProperty("basedir", "."), "..", "stubs", "eboard.py").toString(), "--link", "/dev/" + name));
		command.addAll(Arrays.asList(args));
		process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// also when the JVM is told to end (a test that timed out), so its link goes too
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
		out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		String first = out.readLine();
		if (first == null || !first.startsWith("e-board")) {
			throw new IOException("stand-in did not start: " + first);
		}
	}

	/** The port's name, as the scan lists it. */
	String name() {
		return name;
	}

	/** Types one command line and waits until the stand-in has carried it out. */
	void send(String line) throws IOException {
		in.write(line + "\n");
		in.flush();
		String reply = out.readLine();
		if (reply == null || !reply.startsWith("done")) {
			throw new IOException(line + ": " + reply);
		}
	}

	@Override
	public void close() throws InterruptedException {
		process.destroy();
		process.waitFor();
	}

	/** Polls until the value is there (not null and not false), or fails after the time given. */
	static <T> T await(Supplier<T> value, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			T v = value.get();
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("not reached within " + millis + " ms");
			}
			Thread.sleep(100);
		}
	}
}
