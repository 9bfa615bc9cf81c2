package com.caldetor.livechess;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Assumptions;

/**
 * Runs a stand-in of stubs/ (eboard.py or caissa-gateway.py) on the first free /dev/ttyUSB<n> from
 * 30 up, a new one each time; close() ends it and makes sure its link is gone.
 */
final class StandIn implements AutoCloseable {
	private final Process process;
	private final Writer in;
	private final BufferedReader out;
	private final Path link;
	/** A name is not used twice in one JVM: the port scan could take a quick new link for the old one. */
	private static int next = 30;

	StandIn(String script, String... args) throws IOException {
		Assumptions.assumeTrue(Files.isWritable(Paths.get("/dev")), "needs a writable /dev");
		int n = next;
		while (Files.exists(Paths.get("/dev/ttyUSB" + n), java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
			n++;
		}
		next = n + 1;
		link = Paths.get("/dev/ttyUSB" + n);
		List<String> command = new ArrayList<>(Arrays.asList("python3",
				new File(System.getProperty("basedir", "."), "../stubs/" + script).getPath(), "--link", link.toString()));
		command.addAll(Arrays.asList(args));
		process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
		out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		String first = out.readLine();
		if (first == null || !first.contains(link.toString())) {
			close();
			throw new IOException("stand-in did not start: " + first);
		}
		if (script.startsWith("caissa")) {
			// the gateway logs what it sends; nobody reads it but the pipe must not fill up
			Thread drain = new Thread(() -> out.lines().forEach(l -> { }));
			drain.setDaemon(true);
			drain.start();
		}
	}

	/** The port's name, as the scan lists it. */
	String port() {
		return link.getFileName().toString();
	}

	/** Types one command line to eboard.py and waits until it is carried out. */
	void send(String line) throws IOException {
		in.write(line + "\n");
		in.flush();
		String reply = out.readLine();
		if (reply == null || !reply.startsWith("done")) {
			throw new IOException(line + ": " + reply);
		}
	}

	@Override
	public void close() throws IOException {
		process.destroy();
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		Files.deleteIfExists(link);
	}

	/** Polls until the value is there (not null and not false), or fails after 20 s. */
	static <T> T await(Supplier<T> value) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			T v = value.get();
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("not reached within 20 s");
			}
			Thread.sleep(100);
		}
	}
}
