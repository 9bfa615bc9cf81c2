package com.caldetor.livechess.api.services;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.chess.util.task.RunnableTask;
import com.caldetor.chess.util.task.TaskScheduler;
import com.caldetor.entity.io.annotations.TypeName;
import com.caldetor.livechess.api.LiveChessCore;
import com.caldetor.livechess.api.PopupCallback;
import com.caldetor.livechess.api.error.LiveChessError;
import com.caldetor.livechess.api.model.ExporterInfo;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.Tournament;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Base class for exporting games and pairings. This may be publishing to web or
 * to files.
 * <p>
 * Pairings and tournament are usually stored and published to files.
 * </p>
 * <p>
 * Games are saved to gamefiles and published to the web or as files.
 * </p>
 */

public abstract class Exporter {

	private TaskScheduler executor;

	@TypeName
	private String description;

	private ExporterInfo info;

	private File serviceDir;

	/**
	 * Starts true so that the first start() has effect; getAndSet makes start and stop each run
	 * once, even when called concurrently.
	 */
	private AtomicBoolean stopped = new AtomicBoolean(true);

	protected Tournament tournament;

	/**
	 * A fresh exporter gets a new ExporterInfo; load() replaces it with one keyed by the UUID of
	 * its directory.
	 */
	protected Exporter() {
		info = ExporterInfo.newInstance();
		info.setExporter(this);
	}

	/**
	 * Only valid after start(), which sets the executor.
	 */
	protected ScheduledFuture<Void> schedule(String goal, RunnableTask task,
			long delay, TimeUnit unit) {
		return executor.schedule(goal, task, delay, unit);
	}

	public Tournament getTournament() {
		return tournament;
	}

	public ExporterInfo getInfo() {
		return info;
	}

	@XmlAttribute
	public String getDescription() {
		return description;
	}

	/**
	 * The description is copied into the info so both stay in step.
	 */
	public void setDescription(String description) {
		this.description = description;
		info.setDescription(description);
	}

	public final boolean isStopped() {
		return stopped.get();
	}

	/**
	 * Start the exporter, only the first call while stopped has effect. When
	 * this method returns, the exporter must be up and running.
	 */

	public final void start(TaskScheduler executor, Tournament tournament) {
		// Executor and tournament are set before executeStart, so subclasses can use them there;
		// sync() runs once startup is done.
		if (stopped.getAndSet(false)) {
			this.executor = executor;
			this.tournament = tournament;
			executeStart(tournament);
			sync();
		}
	}

	/**
	 * Stop the exporter, only the first call while running has effect. When
	 * this method returns, the exporter must be down.
	 */

	public final void stop() {
		// Unregisters the web service under this exporter's UUID, shuts down the scheduler, then
		// runs executeStop.
		if (!stopped.getAndSet(true)) {
			ServiceAccess
					.get(WebserverService.class).service(getInfo().getUUID(), null);
			executor.shutdown();
			executeStop();
		}
	}

	/**
	 * Implementation of start.
	 */

	protected void executeStart(Tournament tournament) {
	}

	/**
	 * Implementation of stop.
	 */

	protected void executeStop() {
	}

	protected File getServiceDirectory() {
		return serviceDir;
	}

	/**
	 * Publish the status of a game.
	 */

	public abstract void publish(Pairing pairing);

	/**
	 * Publish the status of a round.
	 */

	public abstract void publish(Round round);

	/**
	 * Publish the status of a tournament.
	 */

	public abstract void publish(Tournament tournament);

	/**
	 * Each subdirectory must be named by a UUID. Directories with another name, no readable config
	 * or a read error are deleted. The result may be empty, and is empty when the directory cannot
	 * be listed.
	 */
	public static List<ExporterInfo> load(File serviceDir, final Tournament tournament) {
		List<ExporterInfo> retv = new LinkedList<>();
		try (Stream<Path> paths = Files.list(serviceDir.toPath())) {
			paths
					.forEach(
							path -> {
								UUID uuid;
								try {
									uuid = UUID.fromString(path.getFileName()
											.toString());
								} catch (IllegalArgumentException ex) {
									// Not a valid exporter directory name
									removeDirectory(path);
									return;
								}
								final File dir = path.toFile();
								final Exporter exp;
								try {
									exp = ServiceAccess
											.get(LiveChessCore.class).read(dir,
													"config");
									if (exp != null) {
										exp.info = ExporterInfo
												.newInstance(uuid);
										exp.info.setExporter(exp);
										exp.info.setDescription(exp
												.getDescription());
										exp.tournament = tournament;
										exp.serviceDir = dir;
										retv.add(exp.info);
									} else {
										// No configuration could be read
										removeDirectory(path);
									}
								} catch (IOException e1) {
									LiveChessError.errorReadingExportService(
											dir, e1);
									removeDirectory(path);
								}
							});
		} catch (IOException e) {
		}
		return retv;
	}

	/**
	 * Reverse order deletes children before their parent directory, so each directory is empty
	 * when its turn comes.
	 */
	private static void removeDirectory(Path path) {
		try (Stream<Path> paths = Files.walk(path)) {
			paths
					.sorted(Comparator.reverseOrder())
					.map(Path::toFile)
					.forEach(File::delete);
		} catch (IOException e) {
		}
	}

	/**
	 * Remove the service and associated data
	 */

	public final void destroy() {
		// Needs serviceDir, which is set by load() or save(File, Exporter).
		stop();
		removeDirectory(serviceDir.toPath());
	}

	/**
	 * Save the exporter service to the service directory.
	 */

	public final void save() {
		// Creates the directory first so the config can be written; a write failure is reported
		// through LiveChessError, not thrown.
		try {
			serviceDir.mkdirs();
			ServiceAccess.get(LiveChessCore.class).write(serviceDir, "config", this);
		} catch (IOException e) {
			LiveChessError.errorWritingExportService(serviceDir, e);
		}
	}

	/**
	 * Only for an exporter without a directory yet; otherwise IllegalArgumentException.
	 */
	public static void save(File serviceDir, Exporter exporter) {
		if (exporter.serviceDir != null)
			throw new IllegalArgumentException();
		exporter.serviceDir = serviceDir;
		exporter.save();
	}

	public void sync() {
	}

	public abstract void show(PopupCallback popupCallback);

}
