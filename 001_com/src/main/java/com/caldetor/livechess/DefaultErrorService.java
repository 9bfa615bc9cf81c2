/*
 * Reports errors to standard error and to a per-run log file in the persistency service's log
 * directory. The constructor names the file after the start time, deletes old entries from that
 * directory and registers dispose for shutdown. The file is opened only on the first report, and
 * writes to it are serialized on the service instance.
 */
package com.caldetor.livechess;

import com.caldetor.chess.util.service.RegisterService;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.LiveChessService;
import com.caldetor.livechess.api.services.ErrorService;
import com.caldetor.livechess.api.services.PersistencyService;
import com.caldetor.livechess.api.services.ShutdownService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

@RegisterService(ErrorService.class)
public class DefaultErrorService implements ErrorService, LiveChessService {

	private static class NoopReportState implements ReportState {
		@Override
		public void clear() {
			// nothing to do here...
		}
	};
	
	private File file;
	private PrintWriter log;
	
	public DefaultErrorService() {
		ServiceAccess.register(this);
		LocalDateTime now = LocalDateTime.now();
		File directory = ServiceAccess.get(PersistencyService.class).directory("log");
		// Colons in the ISO local date-time are replaced, so a time of 13:05:42 appears as
		// 13-05-42 in the name, which suits file systems that reject colons.
		String name = now.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME).replace(':', '-') + ".log";
		file = new File(directory, name);
		clean(directory, now);
		ServiceAccess.get(ShutdownService.class).register(this::dispose);
	}
	
	private CompletableFuture<Void> dispose() {
		if (log != null) {
			log.close();
		}
		return CompletableFuture.completedFuture(null);
	}

	@Override
	public ReportState report(String message, Object key, Throwable t) {
		System.err.println(message);
		t.printStackTrace();
		// The message is folded into the key, so the log line reads timestamp, key, message and
		// then the stack trace, separated by colons.
		stack(log(), key + ": " + message, t);
		return new NoopReportState();
	}

	@Override
	public void unexpectedException(Object key, Throwable t) {
		t.printStackTrace();
		stack(log(), key, t);
	}

	private synchronized void stack(PrintWriter log, Object key, Throwable t) {
		if (log == null) {
			return;
		}
		log.printf("%s: %s: ", LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME), key);
		t.printStackTrace(log);
		log.flush();
	}
	
	/**
	 * When opening fails, log stays null, stack writes nothing, and the next report tries to open
	 * the file again.
	 */
	private synchronized PrintWriter log() {
		if (log == null) {
			try {
				file.getParentFile().mkdirs();
				log = new PrintWriter(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// we ignore this if we can't open the log file if there was another exception it would be harder to report that here that we can't log...
			}
		}
		return log;
	}

	private void clean(File directory, LocalDateTime now) {
		try (Stream<Path> paths = Files.walk(directory.toPath())) {
			// Reverse order visits a directory's contents before the directory itself; an entry is
			// deleted when its modification time plus two weeks falls before the start time, so
			// one 15 days old is deleted and one 13 days old is kept.
			paths
				.sorted(Comparator.reverseOrder())
				.forEach(path -> {
					File file = path.toFile();
					LocalDateTime mtime = LocalDateTime.ofInstant(Instant.ofEpochMilli(file.lastModified()), ZoneId.systemDefault());
					if (mtime.plus(Period.ofWeeks(2)).isBefore(now)) {
						file.delete();
					}
				});
		} catch (IOException e) {
			// in case we couldn't clean we simply ignore and continue
		}
	}

}
