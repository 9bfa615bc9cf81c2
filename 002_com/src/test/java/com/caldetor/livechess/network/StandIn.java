package com.caldetor.livechess.network;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs one of the Python stand-ins of stubs/ (in the test's loopback-only namespace) and waits
 * for its first line, which it prints once it listens.
 */
public class StandIn implements AutoCloseable {
	private final Process process;

	public StandIn(String script, String... args) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList("python3", "-u",
				new File(System.getProperty("basedir", ".."), "../stubs/" + script).getPath()));
		command.addAll(Arrays.asList(args));
		process = new ProcessBuilder(command).redirectErrorStream(true).start();
		BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
		output.readLine();
		Thread drain = new Thread(() -> output.lines().forEach(line -> {}));
		drain.setDaemon(true);
		drain.start();
	}

	@Override
	public void close() {
		process.destroy();
	}
}
