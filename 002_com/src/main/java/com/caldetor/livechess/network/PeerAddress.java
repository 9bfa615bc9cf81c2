/*
 * Tracks one discovered peer endpoint and keeps a WebSocket link to the /data path built from its
 * socket address. detected() refreshes a timestamp that isValid compares with
 * ClientNetwork.INVALIDATE_DELAY. Once connected, a check every 2.5 s closes the socket when the
 * address has gone stale, and a close or a failed open hands control back to peer.connect(). Each
 * text message is a JSON object whose single field names an operation (change, add, remove or
 * list) over an array, and the objects it carries are applied to the peer's
 * NetworkTournamentManager.
 */
package com.caldetor.livechess.network;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.caldetor.data.DataObject;
import com.caldetor.data.json.JsonSnapshotInput;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.domain.data.TournamentImpl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;

public class PeerAddress {

	private InetSocketAddress saddress;
	/**
	 * Stays zero until the first detected() call, so before any detection isValid is false for
	 * current clock readings.
	 */
	private long lastDetection;
	private long lastAttempt;
	private NetworkPeer peer;
	private URI uri;

	public PeerAddress(NetworkPeer peer, InetSocketAddress saddress) {
		this.peer = peer;
		this.saddress = saddress;
		uri = URI.create(String.format(
				"ws://%s:%d/data",
				saddress.getHostName(),
				saddress.getPort()));
	}

	public void detected() {
		this.lastDetection = System.currentTimeMillis();
	}

	public InetSocketAddress getInetSocketAddress() {
		return saddress;
	}

	public boolean isValid(long now) {
		long freshness = now - lastDetection;
		return freshness < ClientNetwork.INVALIDATE_DELAY;
	}

	public void connect(final long now) {
		// Keeps attempts at least MINIMAL_RECONNECT_WAIT apart: if that wait were 5000 ms and the
		// last attempt ran 1200 ms ago, the open is delayed 3800 ms; otherwise it runs at once.
		long delta = now - lastAttempt;
		if (delta < ClientNetwork.MINIMAL_RECONNECT_WAIT) {
			delta = ClientNetwork.MINIMAL_RECONNECT_WAIT - delta;
		} else {
			delta = 0;
		}
		NetworkScheduler.LOCAL.schedule(new Runnable() {
			@Override
			public void run() {
				PeerAddress.this.lastAttempt = System.currentTimeMillis();
				WebSocketClient client = peer.getNetwork().client();
				try {
					client.open(uri, new WS());
				} catch (Exception e) {
					// A failed open is handed back to the peer instead of being retried here.
					peer.connect();
				}
			}}, delta, TimeUnit.MILLISECONDS);
	}
	
	private class WS implements WebSocket, WebSocket.OnTextMessage {

		private ScheduledFuture<?> check;

		@Override
		public void onClose(int closeCode, String message) {
			// Nulling check stops the staleness timer and makes onMessage ignore anything that
			// arrives after the close.
			if (check != null) {
				check.cancel(false);
			}
			check = null;
			peer.connect();
		}

		@Override
		public void onOpen(final Connection connection) {
			check = NetworkScheduler.LOCAL.scheduleAtFixedRate(new Runnable() {

				@Override
				public void run() {
					if (!isValid(System.currentTimeMillis())) {
						connection.close();
					}
				}}, 2500, 2500, TimeUnit.MILLISECONDS);
		}

		@Override
		public void onMessage(String message) {
			// Messages are applied only between onOpen and onClose.
			if (check == null) {
				return;
			}
			try {
				JsonParser parser = new JsonFactory().createParser(message);
				// Expected shape is an object with one field holding an array; each handler leaves
				// the parser on END_ARRAY, so the next token must close the object, and for an
				// unrecognised type the END_OBJECT check throws.
				expect(parser.nextToken(), JsonToken.START_OBJECT);
				expect(parser.nextToken(), JsonToken.FIELD_NAME);
				String type = parser.getText();
				if ("change".equals(type)) {
					change(parser);
				} else if ("add".equals(type)) {
					add(parser);
				} else if ("remove".equals(type)) {
					remove(parser);
				} else if ("list".equals(type)) {
					list(parser);
				}
				expect(parser.nextToken(), JsonToken.END_OBJECT);
				
			} catch (IOException e) {
				e.printStackTrace();
			} catch (DataException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public void expect(JsonToken token, JsonToken expectedToken) throws DataException {
		if (token != expectedToken) {
			throw new DataException(String.format("Exception %s found %s", expectedToken, token));
		}
	}

	
	public void change(JsonParser parser) throws DataException, IOException {
		expect(parser.nextToken(), JsonToken.START_ARRAY);
		load(parser, false);
		// load stops on END_ARRAY, so the current token is checked, not the next one.
		expect(parser.getCurrentToken(), JsonToken.END_ARRAY);
	}
	
	public void add(JsonParser parser) throws DataException, IOException {
		expect(parser.nextToken(), JsonToken.START_ARRAY);
		Collection<DataObject> objects = load(parser, true);
		expect(parser.getCurrentToken(), JsonToken.END_ARRAY);
		
		NetworkTournamentManager manager = peer.getTournamentManager();
		for (DataObject o : objects) {
			if (o instanceof TournamentImpl) {
				manager.add((TournamentImpl)o);
			}
		}
	}
	
	public void list(JsonParser parser) throws DataException, IOException {
		expect(parser.nextToken(), JsonToken.START_ARRAY);
		Collection<DataObject> objects = load(parser, true);
		expect(parser.getCurrentToken(), JsonToken.END_ARRAY);

		NetworkTournamentManager manager = peer.getTournamentManager();
		for (Tournament t : manager.getTournaments()) {
			// Tournaments missing from the list are removed first, then each listed one is added;
			// add ignores instances already stored, so re-listing them emits no events.
			if (!objects.contains(t)) {
				manager.remove(t.getUuid());
			}
		}
		
		for (DataObject o : objects) {
			if (o instanceof TournamentImpl) {
				manager.add((TournamentImpl)o);
			}
		}
	}
	
	/**
	 * Each array element is read through its own NetworkDataInputFactory, bound to the peer's
	 * manager and drift. Only elements that yield a root are kept, and the set drops duplicates by
	 * equals.
	 */
	private Collection<DataObject> load(JsonParser parser, boolean full) throws IOException {
		Set<DataObject> o = new HashSet<DataObject>();
		while (parser.nextToken() != JsonToken.END_ARRAY) {
			NetworkDataInputFactory factory = new NetworkDataInputFactory(peer.getTournamentManager(), full, peer.getDrift());
			JsonSnapshotInput input = new JsonSnapshotInput(factory);
			input.load(parser);
			DataObject root = factory.getRoot();
			if (root != null) {
				o.add(root);
			}
		}
		return o;
	}

	public void remove(JsonParser parser) throws DataException, IOException {
		expect(parser.nextToken(), JsonToken.START_ARRAY);
		// Reads UUID strings until the first other token, which must be END_ARRAY; a malformed
		// UUID throws IllegalArgumentException, which onMessage catches.
		while (parser.nextToken() == JsonToken.VALUE_STRING) {
			peer.getTournamentManager().remove(UUID.fromString(parser.getText()));
		}
		expect(parser.getCurrentToken(), JsonToken.END_ARRAY);
	}

}
