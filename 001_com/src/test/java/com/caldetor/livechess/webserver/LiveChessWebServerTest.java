/*
 * Starts the web server on port 1982 once for the whole class, together with the services it
 * needs, sharing one temporary directory, then checks its pages, help, JSON API and WebSocket
 * calls and feeds against one tournament. start creates a tournament with a Carlsen–Nakamura
 * pairing and attaches board 777, whose receiver is fed DGT frames through frame and move so that
 * the pairing's live game gets 1. e4. All state is static and shared, so tests see each other's
 * changes: websocketCallsAndFeeds plays more moves and sets a new position on the board, and
 * httpCallsAnswerJsonAndPgn creates a resource for board 888. Client wraps one WebSocket
 * connection; it matches replies to calls by id and keeps feed messages queued for feed.
 */
package com.caldetor.livechess.webserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldetor.chess.eboard.EBoardController;
import com.caldetor.chess.eboard.EBoardReceiver;
import com.caldetor.chess.eboard.EBoardSource;
import com.caldetor.chess.eboard.EBoardState;
import com.caldetor.chess.javafx.help.HelpSystem;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.dgt.SystemReferenceClock;
import com.caldetor.dgt.frame.EBoardFrame;
import com.caldetor.dgt.frame.FrameType;
import com.caldetor.dgt.frame.type.OpCodeType;
import com.caldetor.livechess.DefaultLiveChessCore;
import com.caldetor.livechess.DefaultPersistencyService;
import com.caldetor.livechess.DefaultReceiverFactory;
import com.caldetor.livechess.api.LiveChessRelease;
import com.caldetor.livechess.api.model.EBoardInfo;
import com.caldetor.livechess.api.model.LiveChessModel;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Player;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.EBoardService;
import com.caldetor.livechess.api.services.TournamentService;
import com.caldetor.livechess.service.eboard.DefaultEBoardService;
import com.caldetor.livechess.service.event.DefaultEventService;
import com.caldetor.livechess.service.game.DefaultGameService;
import com.caldetor.livechess.service.recording.DefaultRecordingService;
import com.caldetor.livechess.service.serialport.DefaultSerialPortService;
import com.caldetor.livechess.service.task.DefaultTaskService;
import com.caldetor.livechess.service.tournament.DefaultTournamentService;
import com.caldetor.platform.ModuleContext;
import com.caldetor.ui.util.Fx;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javafx.concurrent.Worker;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The web server on port 1982 with the services DefaultLiveChessCore starts before it (no UI, no serial
 * scan): one tournament whose first pairing is recorded live from an e-board fed with DGT frames.
 */
class LiveChessWebServerTest {
	/**
	 * The HTTP helpers prefix every path with this; the WebSocket client uses the same host and
	 * port separately.
	 */
	private static final String BASE = "http://127.0.0.1:1982";
	private static final ObjectMapper JSON = new ObjectMapper();
	/**
	 * A default HttpClient does not follow redirects, which is why pagesHelpAndRedirects builds
	 * its own client.
	 */
	private static final HttpClient HTTP = HttpClient.newHttpClient();

	/**
	 * Static, so every test in the class shares the one directory the core and services use.
	 */
	@TempDir
	static File dir;
	private static DefaultLiveChessCore core;
	private static Tournament tournament;
	private static Pairing pairing;
	private static EBoardReceiver receiver;

	/**
	 * Beyond serial 777 and version 1.0, every method does nothing or returns null, false or 0.
	 * The receiver therefore learns about the board only from the frames the tests feed it.
	 */
	private static final EBoardController CONTROLLER = new EBoardController() {
		public String getSerialNr() { return "777"; }
		public String getVersion() { return "1.0"; }
		public int getPreferredMemoryLimit() { return 0; }
		public void setStart() { }
		public EBoardSource getSource() { return null; }
		public boolean isRecording() { return false; }
		public void setRecording(boolean onoff) { }
		public void decommission(EBoardReceiver activator) { }
	};

	@BeforeAll
	static void start() throws Exception {
		ServiceAccess.clear();
		// The context answers only getDirectory. Unlike the editor test, getProperty gets no
		// default and returns null.
		core = new DefaultLiveChessCore((ModuleContext) Proxy.newProxyInstance(LiveChessWebServerTest.class.getClassLoader(),
				new Class<?>[] { ModuleContext.class }, (p, m, a) -> m.getName().equals("getDirectory") ? dir : null));
		ServiceAccess.register(new DefaultTaskService());
		// Every method of this release proxy returns "2.0.0", whatever it is asked.
		ServiceAccess.register(LiveChessRelease.class, (LiveChessRelease) Proxy.newProxyInstance(LiveChessWebServerTest.class.getClassLoader(),
				new Class<?>[] { LiveChessRelease.class }, (p, m, a) -> "2.0.0"));
		new DefaultPersistencyService(dir, new LiveChessModel(DefaultLiveChessCore.DICTIONARY));
		new DefaultEventService();
		new DefaultGameService().start();
		new DefaultEBoardService();
		new DefaultRecordingService().start();
		new DefaultTournamentService().start();
		new DefaultSerialPortService(new DefaultReceiverFactory());
		new LiveChessWebServer().start();

		TournamentService service = ServiceAccess.get(TournamentService.class);
		tournament = service.createTournament();
		Round round = tournament.getRounds().get(0);
		pairing = new Pairing();
		pairing.setWhite(player("Magnus", "Carlsen"));
		pairing.setBlack(player("Hikaru", "Nakamura"));
		service.addPairings(round, List.of(pairing));
		// Attaching the serial to the tournament is what the tournament call later reports as
		// ["777"].
		tournament.getEBoards().add(CONTROLLER.getSerialNr());

		// the e-board: its start position, then active, so the recording service gives it a live game
		receiver = ServiceAccess.get(EBoardService.class).resource(CONTROLLER.getSerialNr()).getReceiver();
		receiver.start(CONTROLLER);
		receiver.startFrame(CONTROLLER, frame(FrameType.EEMOVES, new byte[] { 0x7B, 0x6F })); // EE memory: start, start position
		receiver.state(CONTROLLER, EBoardState.ACTIVE);
		EBoardInfo info = ServiceAccess.get(EBoardService.class).get(CONTROLLER.getSerialNr());
		// Waits up to 100 × 50 ms = 5 s for the board's live game. There is no assertion here; if
		// nothing arrives, the tests fail later instead.
		for (int i = 0; i < 100 && info.getLiveGame() == null; i++)
			Thread.sleep(50);
		// Recording starts only after the live game exists, so the pairing is bound to that game.
		// This is why the round call later reports the pairing as live.
		service.startRecording(pairing);
		move(1, 52, 36); // e2-e4
		// Same 5-second wait, this time for e4 to reach the pairing's game.
		for (int i = 0; i < 100 && pairing.getLiveGame().getMoves().isEmpty(); i++)
			Thread.sleep(50);
	}

	@AfterAll
	static void stop() {
		core.stop();
		ServiceAccess.clear();
	}

	private static Player player(String first, String last) {
		Player player = Player.newInstance();
		player.setFirstName(first);
		player.setLastName(last);
		return player;
	}

	private static <T extends OpCodeType> EBoardFrame<T> frame(T type, byte[] bytes) throws Exception {
		// Each frame gets a SystemReferenceClock for its time stamp.
		return new EBoardFrame<>(type, ByteBuffer.wrap(bytes), new SystemReferenceClock());
	}

	/** A piece lifted from one square and put on another, as two field changes (square 0 = a8). */
	private static void move(int piece, int from, int to) throws Exception {
		receiver.updateFrame(CONTROLLER, frame(FrameType.EEUPDATE, new byte[] { 0x40, (byte) from }));
		receiver.updateFrame(CONTROLLER, frame(FrameType.EEUPDATE, new byte[] { (byte) (0x40 | piece), (byte) to }));
	}

	private static HttpResponse<String> get(String path) throws Exception {
		// Uses the shared client, so a redirect comes back as it is rather than being followed.
		return HTTP.send(HttpRequest.newBuilder(URI.create(BASE + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	private static JsonNode json(String path) throws Exception {
		HttpResponse<String> response = get(path);
		assertEquals(200, response.statusCode(), path);
		// The comparison is exact, so a charset parameter on the header would fail it.
		assertEquals("application/json", response.headers().firstValue("Content-Type").orElse(""));
		return JSON.readTree(response.body());
	}

	@Test
	void pagesHelpAndRedirects() throws Exception {
		HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
		// what About (/doc/index.html) and the tournaments' live viewer link (/liveviewer/) open
		HttpResponse<String> doc = client.send(HttpRequest.newBuilder(URI.create(BASE + "/doc")).build(),
				HttpResponse.BodyHandlers.ofString());
		// Because the client follows the redirect, uri() is the final address: /doc ends at
		// /doc/index.html.
		assertEquals(URI.create(BASE + "/doc/index.html"), doc.uri());
		assertTrue(doc.body().contains("<h1>LiveChess documentation</h1>"));
		HttpResponse<String> viewer = client.send(HttpRequest.newBuilder(URI.create(BASE + "/liveviewer/")).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(URI.create(BASE + "/liveviewer/index.html"), viewer.uri());
		assertTrue(viewer.body().contains("/api/v1.0"));
		// a help page: markdown between the fragments, its anchor a div with the id HelpSystem links to
		HttpResponse<String> help = get("/help/screen/game/");
		// Help pages must come back as full HTML documents: doctype first, </html> last.
		assertEquals("text/html", help.headers().firstValue("Content-Type").orElse(""));
		assertTrue(help.body().startsWith("<!DOCTYPE html>"));
		assertTrue(help.body().contains("<div id=\"id_screen_game_clock\">\n<h2>Clock</h2>"));
		assertTrue(help.body().trim().endsWith("</html>"));
		// An unknown help screen is a 404, not an empty page.
		assertEquals(404, get("/help/screen/none/").statusCode());
	}

	@Test
	void helpWindowGivesItsLoadedPageTheAppObject() throws Exception {
		Object app = new Object();
		// HelpSystem is given the server base and an object of its own; the test checks it comes
		// back as window.app.
		HelpSystem.setup(BASE, app);
		WebEngine[] engine = new WebEngine[1];
		Fx.run(() -> {
			HelpSystem.screen("game", "clock");
			// The help window is found as the first open window whose scene root is a WebView; the
			// one-element array lets the FX-thread lambda hand the engine out.
			engine[0] = ((WebView) Window.getWindows().stream().map(Window::getScene)
					.filter(s -> s.getRoot() instanceof WebView).findFirst().get().getRoot()).getEngine();
		});
		boolean[] loaded = new boolean[1];
		// The load state is read on the FX thread for up to 10 s. There is no assertion on loaded;
		// the executeScript check fails instead if the page never loaded.
		for (int i = 0; i < 100 && !loaded[0]; i++) {
			Thread.sleep(100);
			Fx.run(() -> loaded[0] = engine[0].getLoadWorker().getState() == Worker.State.SUCCEEDED);
		}
		// assertSame shows that the very Java object, not a copy, was given to the loaded page.
		Fx.run(() -> assertSame(app, engine[0].executeScript("window.app")));
	}

	@Test
	void httpCallsAnswerJsonAndPgn() throws Exception {
		String t = tournament.entityUUID().toString(), p = pairing.entityUUID().toString();

		assertEquals(t, json("/api/v1.0/tournaments").get(0).get("uuid").asText());
		assertEquals(List.of("777"), JSON.convertValue(json("/api/v1.0/tournament/" + t).get("eboards"), List.class));
		JsonNode listed = json("/api/v1.0/round/" + t + "/0").get("pairings").get(0);
		assertEquals(p, listed.get("uuid").asText());
		// live is true because start began recording the pairing on board 777.
		assertTrue(listed.get("live").asBoolean());
		assertEquals("Carlsen", json("/api/v1.0/pairing/" + p).get("white").get("lname").asText());
		assertTrue(json("/api/v1.0/game/" + p).get("moves").get(0).asText().startsWith("e4"));
		assertEquals("777", json("/api/v1.0/eboards").get(0).get("serialnr").asText());
		assertEquals("777", json("/api/v1.0/eboard/777").get("serialnr").asText());
		assertTrue(json("/api/v1.0/sources").isArray());
		HttpResponse<String> pgn = get("/api/v1.0/pgn/" + p);
		assertTrue(pgn.headers().firstValue("Content-Type").orElse("").startsWith("application/x-chess-pgn"));
		assertTrue(pgn.body().contains("[White \"Carlsen, Magnus\"]") && pgn.body().contains("1. e4"), pgn.body());

		// what isn't there: unknown calls and pairings, and the WebSocket-only calls
		assertEquals(404, get("/api/v1.0/nothing").statusCode());
		assertEquals(404, get("/api/v1.0/pgn/" + new UUID(0, 0)).statusCode());
		assertEquals(404, get("/api/v1.0/session/" + new UUID(0, 0)).statusCode());
		// An unknown board still answers 200 with a JSON null, not a 404.
		assertEquals("null", json("/api/v1.0/eboard/999").toString());
		// a board listed before its first position comes in has no game yet
		ServiceAccess.get(EBoardService.class).resource("888");
		assertEquals("[]", json("/api/v1.0/eboard/888").get("actions").toString());
	}

	@Test
	void httpCallsAreNotCachedAndWrongArgumentsAreABadRequest() throws Exception {
		assertEquals("no-cache", get("/api/v1.0/tournaments").headers().firstValue("Cache-Control").orElse(""));
		// The round call without its round number is answered 400.
		assertEquals(400, get("/api/v1.0/round/" + tournament.entityUUID()).statusCode());
	}

	/** A WebSocket connection to /api/v1.0 that queues every message it gets. */
	private static class Client implements WebSocket.Listener {
		/**
		 * Each complete text message is parsed and queued; call and feed both take from this
		 * queue.
		 */
		final BlockingQueue<JsonNode> messages = new LinkedBlockingQueue<>();
		final WebSocket socket;
		/**
		 * Text frames can arrive in parts; they are collected here until last is true.
		 */
		private final StringBuilder text = new StringBuilder();
		/**
		 * Call ids count up from 1 on each connection; subscription ids used by feed are chosen
		 * separately by the test.
		 */
		private int id;

		Client() throws Exception {
			socket = HTTP.newWebSocketBuilder().buildAsync(URI.create("ws://127.0.0.1:1982/api/v1.0"), this).get(5, TimeUnit.SECONDS);
		}

		@Override
		public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
			text.append(data);
			if (last) {
				try {
					messages.add(JSON.readTree(text.toString()));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				text.setLength(0);
			}
			// Requesting one more message after each fragment keeps delivery going; without it the
			// listener would get nothing further.
			webSocket.request(1);
			return null;
		}

		/** Sends a call and returns its reply; feed messages that come first stay queued. */
		JsonNode call(String call, String param) throws Exception {
			// Feeds polled while waiting go back onto the queue in finally, even on a timeout.
			// They end up behind anything that arrived meanwhile.
			int n = ++id;
			socket.sendText("{\"id\":" + n + ",\"call\":\"" + call + "\",\"param\":" + param + "}", true).get();
			List<JsonNode> feeds = new ArrayList<>();
			try {
				for (;;) {
					JsonNode message = messages.poll(5, TimeUnit.SECONDS);
					if (message == null)
						throw new AssertionError("no reply to " + n);
					if (!message.get("response").asText().equals("feed") && message.get("id").asInt() == n)
						return message;
					feeds.add(message);
				}
			} finally {
				messages.addAll(feeds);
			}
		}

		/** The param of the first feed message of subscription id that matches. */
		JsonNode feed(int id, Predicate<JsonNode> until) throws Exception {
			// Every message polled here that does not match is dropped, feeds of other
			// subscriptions included. A later feed call cannot see them.
			for (;;) {
				JsonNode message = messages.poll(5, TimeUnit.SECONDS);
				if (message == null)
					throw new AssertionError("no matching feed " + id);
				if (message.get("response").asText().equals("feed") && message.get("id").asInt() == id
						&& until.test(message.get("param")))
					return message.get("param");
			}
		}
	}

	@Test
	void websocketCallsAndFeeds() throws Exception {
		String t = tournament.entityUUID().toString(), p = pairing.entityUUID().toString();
		// Both connections join the same random session, which is what the liveviewer feed shares
		// between them.
		String session = "{\"uuid\":\"" + UUID.randomUUID() + "\"}";
		Client viewer = new Client(), other = new Client();

		assertEquals(t, viewer.call("tournaments", "null").get("param").get(0).get("uuid").asText());
		assertEquals(p, viewer.call("round", "{\"uuid\":\"" + t + "\",\"nr\":0}").get("param").get("pairings").get(0).get("uuid").asText());
		// liveviewer is an error before the connection has joined a session.
		assertEquals("error", viewer.call("liveviewer", "{\"uuids\":null}").get("response").asText()); // no session yet
		assertEquals("error", viewer.call("nothing", "null").get("response").asText());

		// the liveviewer feed: a viewer list set by another connection of the same session
		viewer.call("session", session);
		other.call("session", session);
		assertEquals("call", viewer.call("subscribe", "{\"feed\":\"liveviewer\",\"id\":1,\"param\":null}").get("response").asText());
		other.call("liveviewer", "{\"uuids\":[\"" + p + "\"]}");
		// viewer gets the list that other set, on subscription 1.
		viewer.feed(1, list -> list.size() == 1 && list.get(0).asText().equals(p));
		// With uuids null, liveviewer reads the session's list back instead of setting it.
		assertEquals(p, other.call("liveviewer", "{\"uuids\":null}").get("param").get(0).asText());

		// the livegame feed pushes the game as the e-board plays it
		viewer.call("subscribe", "{\"feed\":\"livegame\",\"id\":2,\"param\":{\"uuids\":[\"" + p + "\"]}}");
		viewer.call("subscribe", "{\"feed\":\"eboardevent\",\"id\":3,\"param\":{\"serialnr\":\"777\"}}");
		JsonNode subscriptions = viewer.call("subscriptions", "null").get("param");
		// Three subscriptions: liveviewer, livegame and eboardevent.
		assertEquals(3, subscriptions.size());
		move(7, 12, 28); // e7-e5
		// Waits for the feed message whose game has both moves, skipping earlier ones with only
		// e4.
		JsonNode game = viewer.feed(2, games -> games.get(0).get("moves").size() == 2).get(0);
		assertEquals("Carlsen", game.get("white").get("lname").asText());
		assertTrue(game.get("moves").get(1).asText().startsWith("e5"));

		// eboardevent: the board as it stands, flip and setup through call
		viewer.feed(3, e -> e.path("board").asText().equals("rnbqkbnr/pppp1ppp/8/4p3/4P3/8/PPPP1PPP/RNBQKBNR"));
		viewer.call("call", "{\"id\":3,\"method\":\"flip\",\"param\":{\"flip\":true}}");
		// Flipped, each rank reads from h to a: rank 1 RNBQKBNR becomes RNBKQBNR, and rank 2
		// PPPP1PPP becomes PPP1PPPP.
		viewer.feed(3, e -> e.path("flipped").asBoolean() && e.path("board").asText().startsWith("RNBKQBNR/PPP1PPPP"));
		viewer.call("call", "{\"id\":3,\"method\":\"flip\",\"param\":{\"flip\":false}}");
		viewer.feed(3, e -> e.has("flipped") && !e.get("flipped").asBoolean());
		// The setup is the same position with White to move, so the first san list after it is
		// empty.
		viewer.call("call", "{\"id\":3,\"method\":\"setup\",\"param\":{\"fen\":\"rnbqkbnr/pppp1ppp/8/4p3/4P3/8/PPPP1PPP/RNBQKBNR w KQkq - 0 2\"}}");
		// after a setup, the moves played from that position are matched as the board changes
		assertEquals("[]", viewer.feed(3, e -> e.has("san")).get("san").toString());
		move(3, 62, 45); // g1-f3
		// Moves are now matched against the set-up position, so the knight move reads as Nf3.
		assertEquals("[\"Nf3\"]", viewer.feed(3, e -> e.has("san")).get("san").toString());
		assertEquals("error", viewer.call("call", "{\"id\":3,\"method\":\"nothing\",\"param\":null}").get("response").asText());

		// Unsubscribing id 3 leaves the liveviewer and livegame subscriptions.
		assertEquals("call", viewer.call("unsubscribe", "{\"id\":3}").get("response").asText());
		assertEquals(2, viewer.call("subscriptions", "null").get("param").size());
		// abort closes both connections at once, with no close handshake.
		viewer.socket.abort();
		other.socket.abort();
	}
}
