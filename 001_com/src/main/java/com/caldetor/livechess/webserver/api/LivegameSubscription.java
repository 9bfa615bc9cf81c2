/*
 * Pushes live game data for a set of pairings to one subscriber. A single export change listener,
 * installed on the first subscribe, finds the subscriptions registered for the changed pairing in
 * a static map, renders the game to JSON once and hands the string to each of them. Each
 * subscription keeps one slot per pairing, in request order, that holds the latest rendered value.
 * json drains these slots, so pairings unchanged since the last send come out as null. unsubscribe
 * takes the subscription out of the sets, and a set left empty is dropped on the next change for
 * its pairing.
 */
package com.caldetor.livechess.webserver.api;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.EBoardGame;
import com.caldetor.livechess.api.JsonMarshaller;
import com.caldetor.livechess.api.error.LiveChessError;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.services.ExportService;
import com.caldetor.livechess.api.services.TournamentService;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicReference;

import javax.servlet.http.HttpServletResponse;

public class LivegameSubscription
		extends AbstractSubscription implements APIv1Response
{


	private static ExportService.ChangeListener listener;

	private static Map<UUID, Set<LivegameSubscription>> map 
	= new ConcurrentHashMap<>();
	
	public static Subscription subscribe(
			Subscriber subscriber,
			UUID[] uuids)
	{
		// The lock stops two concurrent first calls from installing two listeners.
		synchronized (map) {
			if (listener == null) {
				listener = (pairing, game) -> {
					UUID uuid = pairing.entityUUID();
					Set<LivegameSubscription> active = map.get(uuid);
					if (active == null) return;
					if (active.size() == 0) {
						// drop the entry once no subscription is left for this pairing
						synchronized (map) {
							if (active.size() == 0) {
								map.remove(uuid);
								return;
							}
						}
					}
					// The value is rendered once per change and shared by all subscriptions of the
					// pairing, and it is null if rendering fails.
					String value = createValue(pairing, game);
					for (LivegameSubscription subscription : active) {
						subscription.signal(uuid, value);
					}
				};
				ServiceAccess
						.get(ExportService.class)
						.addChangeListener(listener);
			}
			return new LivegameSubscription(subscriber, Arrays.asList(uuids));
		}
	}
	
	private static String createValue(
			Pairing pairing,
			EBoardGame game)
	{
		// The game is rendered into a string so it can be stored and later written raw. An
		// IOException is reported and gives null, which json writes as null.
		StringWriter w = new StringWriter();
		try {
			JsonGenerator json = new JsonFactory().createGenerator(w);
			JsonMarshaller.writeLiveGame(json, pairing, game);
			json.close();
		}
		catch (IOException ex) {
			LiveChessError.errorCreatingJsonOutput(ex);
			return null;
		}
		return w.toString();
	}
	
	private Map<UUID, AtomicReference<String>> values =
			Collections.synchronizedMap(new LinkedHashMap<>());

	public LivegameSubscription(Subscriber subscriber, List<UUID> uuids) {
		super(subscriber);
		TournamentService service = ServiceAccess.get(TournamentService.class);
		for (UUID uuid : uuids) {
			Pairing pairing = service.getPairing(uuid);
			// Unknown pairings get no slot, so they are left out of both the summary and the
			// output.
			if (pairing == null) continue;
			EBoardGame game = pairing.getLiveGame();
			if (game == null)
				game = service.getRecordedGame(pairing);

			// Seeding the slot with the current value makes the first send after start carry the
			// full state of each pairing.
			values.put(uuid, new AtomicReference<>(createValue(pairing, game)));
			map.computeIfAbsent(
					uuid,
					key -> new CopyOnWriteArraySet<>()).add(this);
		}
	}

	@Override public void start() {
		// Sends right away so the subscriber receives the initial values.
		subscriber.send(this);
	};
	
	private void signal(UUID uuid, String value) {
		AtomicReference<String> ref = values.get(uuid);
		// A change for a pairing that this subscription has no slot for is ignored.
		if (ref ==null) return;
		ref.set(value);
		subscriber.send(this);
	}
	
	@Override
	public void summary(JsonGenerator output) throws IOException {
		output.writeStartArray();
		// The linked map keeps insertion order, so the UUIDs appear in the order they were
		// requested.
		for (UUID key : values.keySet()) {
			output.writeString(key.toString());
		}
		output.writeEndArray();
	}

	@Override
	public void json(JsonGenerator output) throws IOException {
		output.writeStartArray();
		// A copy taken under the map's lock, as a change can be sent while the constructor still
		// adds values.
		for (AtomicReference<String> ref : new ArrayList<>(values.values())) {
			// Taking the value clears the slot, so each rendered value is sent only once.
			String value = ref.getAndSet(null);
			if (value != null) output.writeRawValue(value);
			else output.writeNull();
		}
		output.writeEndArray();
	}

	@Override public void done() {}
	
	@Override public void response(HttpServletResponse response)
			throws IOException
	{}

	@Override public void unsubscribe() {
		for (UUID uuid : values.keySet()) {
			map.get(uuid).remove(this);
		}
	}
}
