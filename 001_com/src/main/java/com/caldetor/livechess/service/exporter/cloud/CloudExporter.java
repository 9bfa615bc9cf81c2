package com.caldetor.livechess.service.exporter.cloud;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.chess.util.task.TaskInfo;
import com.caldetor.chesscloud.api.v1.APIException;
import com.caldetor.chesscloud.client.v1.TournamentProfile;
import com.caldetor.chesscloud.client.v1.V1Client;
import com.caldetor.entity.io.annotations.TypeName;
import com.caldetor.keyvalue.MemoryStore;
import com.caldetor.keyvalue.file.DirectoryStore;
import com.caldetor.livechess.api.LiveChessSettings;
import com.caldetor.livechess.api.PopupCallback;
import com.caldetor.livechess.api.error.LiveChessError;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.Exporter;
import com.caldetor.livechess.api.services.WebserverService;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

@TypeName(name="export-cloud")
public class CloudExporter extends Exporter {
	private static final Logger LOGGER = Logger.getLogger(CloudExporter.class.getName());

	private V1Client client;
	/**
	 * Key/value mirror of what the cloud last accepted; upload() writes into it only after a
	 * successful send, and sync() diffs against it.
	 */
	private DirectoryStore state;

	/**
	 * Pending updates, guarded by synchronizing on the set itself; equal updates (same model
	 * object) collapse into one entry and keep first-publish order.
	 */
	private Set<Update> todo = new LinkedHashSet<>();
	/**
	 * True while an upload run is queued or running, so concurrent publishes schedule at most one
	 * run through schedule().
	 */
	private AtomicBoolean scheduled = new AtomicBoolean();

	/**
	 * Batch mapping path to JSON text, where a null value marks a path to delete; it survives a
	 * failed upload so the same batch is retried.
	 */
	private CloudUpdate update;

	
	private static JsonFactory factory = new JsonFactory();

	public CloudExporter() {
	}

	@Override
	protected void executeStart(Tournament tournament) {
		LiveChessSettings settings = ServiceAccess.get(LiveChessSettings.class);		
		URI uri = settings.getCloudURI();
		LOGGER.info(String.format("Starting CloudExport on %s", uri));
		// The leading slash makes resolve() replace any path on the configured cloud URI.
		client = new V1Client(uri.resolve("/api/v1/lookup"), tournament.getSecret(), settings.getUserAgent());
		state = new DirectoryStore(new File(getServiceDirectory(), "state"), TournamentProfile.DEFAULT);
		
		
		// Seeds the batch with the current game count of each round so later shrinkage can be
		// turned into deletions.
		update = new CloudUpdate(tournament);
		// /service/<uuid>/ redirects to the admin link; Exporter.stop unregisters it.
		ServiceAccess.get(WebserverService.class).service(getInfo().getUUID(), new ExporterServlet(this));

		status(null);
	}

	
	@Override
	public void sync() {
		MemoryStore store = new MemoryStore();
		// A full snapshot of the tournament is built before deciding what to send.
		build(store, tournament);
		try {
			// Once synced, only the difference against the saved state goes out: deleted keys as
			// null values, changed keys with their new text.
			if (inSync) {
				StateComparator comparator = new StateComparator();
				comparator.compare(store, state);
				for (String key: comparator.getDeletedKeys()) {
					update.send(key, null);
				}
				update.setUpdates(comparator.getUpdatedKeys());
			}
			else {
				// Before the first successful upload, every flattened key is sent.
				store.flatten((k, v) -> update.send(k, v.text()));
			}
		}
		catch (IOException ioe) {
			LiveChessError.errorExporting(this, ioe);
		}
		
		if (!update.isEmpty()) {
			schedule();
		}
	}
	
	private void build(MemoryStore store, Tournament tournament) {
		store.set("tournament.json", TournamentUpdate.format(tournament));

		List<Round> rounds = tournament.getRounds();
		for (Round round : rounds) {
			MemoryStore rstore = store.store("round-" + round.getNr());
			rstore.set("index.json", RoundUpdate.format(round));
		
			List<Pairing> pairings = round.getPairings();
			for (Pairing pairing : pairings) {
				rstore.set("game-" + pairing.getNr() + ".json", PairingUpdate.format(pairing));
			}
		}
	}


	/**
	 * True once a full upload has succeeded; while false, sync() sends every key and upload() asks
	 * client.update for a full upload.
	 */
	@TypeName
	private boolean inSync;

	private void upload(final TaskInfo info) {
		// A pending batch is retried as is; only an empty batch takes in newly queued updates.
		if (update.isEmpty()) {
			List<Update> changes;
			synchronized(todo) {
				// Copying and clearing under the lock lets publishers continue while the updates
				// format their JSON outside it.
				changes = new ArrayList<>(todo);
				todo.clear();
			}
			
			for (Update change: changes) {
				change.sync(update);
			}
		}
		
		boolean schedule = true;
		long delay;
		String status = null;
		try {
			Map<String, String> updates= update.getUpdates();
			if (updates.size() > 0) {
				client.update(!inSync, updates);
				if (!inSync) {
					info.message(String.format("Tournament uploaded"));
					inSync = true; 
					save();
				}
				else {
					info.message(String.format("Updated %d items", updates.size()));
				}
			}
			else {
				info.message("Nothing to update");
			}

			// Reached only when nothing was thrown; on any exception schedule stays true, so the
			// batch is retried.
			schedule = false;
		}
		catch(IOException ioe) {
			status = "Upload Error";

			// allways reschedule on connection issues
		}
		catch (APIException ex) {
			status = "Protocol Error";
			LiveChessError.errorExporting(this, ex);
		}
		finally {
			if (!schedule) {
				try {
					// Records what the server now holds, so the next sync() diff is measured
					// against it.
					for (Map.Entry<String, String> entry : update.getUpdates().entrySet()) {
						state.set(entry.getKey(), entry.getValue());
					}
				} 
				catch (IOException e) {
					LiveChessError.errorExporting(this, e);
				}
				
				update.clear();
				delay = 100L;
			}
			else {
				// After a failure the wait is client.delay() seconds, converted to milliseconds.
				delay = 1000L * client.delay();
			}
			
			synchronized (todo) {
				scheduled.set(schedule |= todo.size() > 0);
			}
			
			if (schedule) {
				schedule("Uploading to Cloud", this::upload, delay, TimeUnit.MILLISECONDS);
			}
			
			status(status);
		}
	}
	
	private void status(String status) {
		String message = "LiveChess Cloud export";
		if (status != null) {
			// For example, status "Upload Error" gives "LiveChess Cloud export (Upload Error)".
			message += " (" + status + ')';
		}
		
		setDescription(message);
	}


	private void schedule() {
		// Only the caller that flips the flag from false schedules a run.
		if (!scheduled.getAndSet(true)) {
			schedule("Uploading to Cloud", this::upload, 100L, TimeUnit.MILLISECONDS);
		}
	}

	private void publish(Update update) {
		synchronized (todo) {
			todo.add(update);
		}
		
		schedule();
	}
	
	@Override
	public void publish(Tournament tournament) {
		publish(new TournamentUpdate(tournament));
	}


	@Override
	public void publish(Round round) {
		publish(new RoundUpdate(round));
	}


	@Override
	public void publish(Pairing pairing) {
		publish(new PairingUpdate(pairing));
	}

	public String link(String purpose) throws APIException, IOException {
		return client.link(purpose, 10);
	}
	
	public void update() {
		// Schedules a run without consulting or setting scheduled.
		schedule("Forced update to Cloud", this::upload, 100L, TimeUnit.MILLISECONDS);
	}
	
	@Override
	public void show(final PopupCallback callback) {
		// The link lookup runs as a task rather than on the calling thread.
		schedule("Visiting cloud", (info) -> showlink(callback), 0L, TimeUnit.MICROSECONDS);		
	}

	/**
	 * Any failure gets one retry; if the retry also fails, a message is shown instead of a link.
	 */
	private void showlink(PopupCallback callback) {
		try {
			callback.showLink(client.link("admin", 10000));
		}
		catch (APIException | IOException ex) {
			// any exception a retry still might resolve
			
			try {
				callback.showLink(client.link("admin", 10000));				
			}
			catch (APIException | IOException ex2) {
				callback.showMessage("LiveChess Cloud is not available right now");
			}
		}		
	}


	/**
	 * Each call creates a new generator on the shared factory; the format methods close it with
	 * try-with-resources.
	 */
	public static JsonGenerator json(Writer w) throws IOException {
		return factory.createGenerator(w);
	}

}
