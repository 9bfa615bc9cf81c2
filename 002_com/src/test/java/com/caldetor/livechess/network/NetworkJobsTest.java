package com.caldetor.livechess.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldetor.data.DataOwner;
import com.caldetor.livechess.common.discovery.DiscoveryService;
import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.common.domain.EBoardSource;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Player;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.domain.data.GameImpl;
import com.caldetor.livechess.common.domain.data.PlayerImpl;
import com.caldetor.livechess.common.domain.data.RoundImpl;
import com.caldetor.livechess.common.domain.data.TournamentImpl;
import com.caldetor.livechess.common.eventbus.TournamentManagerListener;
import com.caldetor.livechess.core.manager.eboard.DefaultEBoardManager;
import com.caldetor.livechess.core.manager.tournament.DefaultTournamentManager;
import com.caldetor.livechess.dgt.DGTEBoard;
import com.caldetor.livechess.dgt.network.NetworkEBoardSourceFactory;
import com.caldetor.livechess.viewer.ViewApplication;
import com.caldetor.livechess.viewer.ViewPanel;
import com.caldetor.util.eventbus.EventBus;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The old program's network side as LiveChess starts it: its tournaments published by the
 * LiveChessNetwork (Jetty on 1980, discovery type 3), network e-boards found by discovery type 2.
 */
class NetworkJobsTest {
	private static final String CLOUD = "http://127.0.0.1:8090";
	private static DefaultTournamentManager tournaments;
	private static DefaultEBoardManager eboards;
	private static ViewApplication viewer;

	@BeforeAll
	static void start() throws Exception {
		// Points the cloud address at the local relay that cloudRelayKeepsACloudTournament runs,
		// before any network part starts.
		System.setProperty("com.caldetor.livechess.network.cloud", CLOUD);
		eboards = new DefaultEBoardManager();
		NetworkEBoardSourceFactory factory = new NetworkEBoardSourceFactory(eboards);
		tournaments = new DefaultTournamentManager();
		// Only discovery type 2 is passed on, so announcements of other kinds reach no e-board
		// source.
		LiveChessNetwork.getInstance().start((type, address, port, uuid, luuid, time) -> {
			if (type == 2) factory.discovered(address, port, uuid, luuid, time);
		});
	}

	private static TournamentImpl add(String name, boolean cloud) {
		TournamentImpl t = new TournamentImpl();
		t.setName(name);
		t.setCloud(cloud);
		// Copies the current list and appends to it, so tournaments added by earlier tests stay
		// listed.
		List<Tournament> list = new ArrayList<>(tournaments.getTournaments());
		list.add(t);
		tournaments.setTournaments(list);
		return t;
	}

	private static void remove(Tournament t) {
		List<Tournament> list = new ArrayList<>(tournaments.getTournaments());
		list.remove(t);
		tournaments.setTournaments(list);
	}

	private static String get(String url) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		// A non-200 status comes back as text such as HTTP 404 instead of an exception, which lets
		// the cloud test wait for that exact string.
		if (http.getResponseCode() != 200) return "HTTP " + http.getResponseCode();
		try (InputStream is = http.getInputStream()) {
			return new String(is.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static <T> T await(Supplier<T> value, long seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000;
		T v = value.get();
		// Keeps polling every 100 ms while the value is null or false, until the deadline. It then
		// returns the last value, so a timeout reaches the assertion as null or false.
		while ((v == null || Boolean.FALSE.equals(v)) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			v = value.get();
		}
		return v;
	}

	@Test
	void dataAnswersTheTournamentsAsJson() throws Exception {
		TournamentImpl t = add("Spring Open", false);
		String list = get("http://127.0.0.1:1980/data");
		assertTrue(list.contains("\"list\"") && list.contains(t.getUuid().toString()) && list.contains("Spring Open"), list);
		long version = DataOwner.get(t).getVersion();
		// Asks for changes after the next version, taken before any edit, so the answer must not
		// carry the tournament. The query with the current version, made after setLocation, must
		// carry the change.
		String unchanged = get("http://127.0.0.1:1980/data?" + (version + 1));
		t.setLocation("Town Hall");
		String change = get("http://127.0.0.1:1980/data?" + version);
		assertTrue(change.contains("\"change\"") && change.contains("Town Hall"), change);
		assertTrue(!unchanged.contains("Spring Open"), unchanged);
	}

	@Test
	void consoleClientFollowsTheTournaments() throws Exception {
		BlockingQueue<String> events = new LinkedBlockingQueue<>();
		// Identity rather than equals tells the local object from the client's copy, which shares
		// its UUID.
		Set<Tournament> local = Collections.newSetFromMap(new IdentityHashMap<>());
		// the local manager posts on the same bus: only the client's copies count
		TournamentManagerListener listener = new TournamentManagerListener() {
			@Override public void tournamentAdded(Tournament t) {
				if (!local.contains(t)) events.add("ADDED " + t.getUuid());
			}
			@Override public void tournamentRemoved(Tournament t) {
				if (!local.contains(t)) events.add("REMOVED " + t.getUuid());
			}
			@Override public void tournamentObjectChange(Tournament t, Object o, String property, Object old, Object value) {
				if (!local.contains(t) && "name".equals(property)) events.add("CHANGE " + t.getUuid() + " " + value);
			}
		};
		// listener stays referenced by this local variable until removeListener, which keeps the
		// weakly held listener alive for the whole test.
		EventBus.DEFAULT.getPublisher(TournamentManagerListener.class).addListener(listener); // held weakly
		new ClientNetwork().start();
		TournamentImpl t = new TournamentImpl();
		local.add(t);
		t.setName("Club Cup");
		List<Tournament> list = new ArrayList<>(tournaments.getTournaments());
		list.add(t);
		tournaments.setTournaments(list);
		assertTrue(awaitEvent(events, "ADDED " + t.getUuid()));
		t.setName("Club Cup B");
		assertTrue(awaitEvent(events, "CHANGE " + t.getUuid() + " Club Cup B"));
		remove(t);
		assertTrue(awaitEvent(events, "REMOVED " + t.getUuid()));
		EventBus.DEFAULT.getPublisher(TournamentManagerListener.class).removeListener(listener);
	}

	private static boolean awaitEvent(BlockingQueue<String> events, String event) throws InterruptedException {
		// Skips other events and gives up after 20 s pass without any event.
		for (String e; (e = events.poll(20, TimeUnit.SECONDS)) != null;) {
			if (e.equals(event)) return true;
		}
		return false;
	}

	@Test
	void boardsOfAPortServerReachTheEBoardManager() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// Announces the loopback server, which the program is expected to connect to within
			// the 10 s accept timeout.
			announce(server.getLocalPort(), UUID.randomUUID(), UUID.randomUUID());
			server.setSoTimeout(10000);
			try (Socket peer = server.accept()) {
				DataOutputStream out = new DataOutputStream(peer.getOutputStream());
				// The name frame is N, then a two-byte big-endian length from writeShort, then the
				// UTF-8 bytes.
				byte[] name = "Hall port server".getBytes(StandardCharsets.UTF_8);
				out.write('N');
				out.writeShort(name.length);
				out.write(name);
				out.write(new byte[] { 'S', 0, 7, 0, 2, 0x7B, 0x6F }); // board 7: start, begin position
				out.write(new byte[] { 'U', 0, 7, 0, 4, 0x40, 52, 0x41, 36 }); // e2 empty, white pawn on e4
				out.flush();
				// Waits up to 10 s for a source with this name holding exactly one board.
				EBoard board = await(() -> {
					for (EBoardSource source : eboards.getEBoardSources()) {
						if ("Hall port server".equals(source.getName()) && source.getEBoardCount() == 1)
							return source.getEBoards().iterator().next();
					}
					return null;
				}, 10);
				assertTrue(await(() -> ((DGTEBoard) board).getBoard().getPiece(Square.E4) == Piece.WhitePawn, 10));
				assertEquals(null, ((DGTEBoard) board).getBoard().getPiece(Square.E2));
			}
		}
	}

	@Test
	void aDiscoveredPortServerIsEnabled() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			announce(server.getLocalPort(), UUID.randomUUID(), UUID.randomUUID());
			server.setSoTimeout(10000);
			try (Socket peer = server.accept()) {
				peer.setSoTimeout(10000);
				// The first byte the program sends on the new connection must be E.
				assertEquals('E', peer.getInputStream().read());
			}
		}
	}

	@Test
	void aPortServerThatWasGoneIsConnectedAgain() throws Exception {
		UUID uuid = UUID.randomUUID(), luuid = UUID.randomUUID();
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			announce(server.getLocalPort(), uuid, luuid);
			server.setSoTimeout(10000);
			// The first server accepts once and closes. The second listens on a new port under the
			// same uuid and luuid.
			server.accept().close();
		}
		// the program gives up after five failed connects 5 s apart; the server announces itself on
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// Each accept waits 2.5 s, matching the announcement interval. The loop keeps
			// announcing the new port until a connect arrives or 40 s pass.
			server.setSoTimeout(2500);
			for (long end = System.currentTimeMillis() + 40000;;) {
				announce(server.getLocalPort(), uuid, luuid);
				try {
					server.accept().close();
					return;
				} catch (SocketTimeoutException e) {
					assertTrue(System.currentTimeMillis() < end, "not connected again");
				}
			}
		}
	}

	/** A port server's discovery announcement (type 2), as it sends one every 2.5 s. */
	private static void announce(int port, UUID uuid, UUID luuid) throws Exception {
		try (DatagramSocket udp = new DatagramSocket()) {
			// 43 bytes: type 1, port 2, two UUIDs 4 × 8 = 32 and a timestamp 8, all written
			// big-endian by ByteBuffer.
			ByteBuffer announce = ByteBuffer.allocate(43).put((byte) DiscoveryService.PORT_SERVER)
					.putShort((short) port);
			announce.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits())
					.putLong(luuid.getMostSignificantBits()).putLong(luuid.getLeastSignificantBits())
					.putLong(System.currentTimeMillis());
			udp.setBroadcast(true);
			// Sent to the loopback broadcast address on the discovery port, so the discovery
			// listener in this JVM receives it.
			udp.send(new DatagramPacket(announce.array(), 43, InetAddress.getByName("127.255.255.255"),
					DiscoveryService.PORT));
		}
	}

	@Test
	void cloudRelayKeepsACloudTournament() throws Exception {
		try (StandIn relay = new StandIn("cloudrelay.py", "--port", "8090")) {
			TournamentImpl t = add("Cloud Cup", true);
			String data = CLOUD + "/data/" + t.getUuid();
			// call turns connection errors into text, so await keeps polling while the relay is
			// still starting.
			assertTrue(await(() -> call(data).contains("Cloud Cup"), 20), call(data));
			t.setName("Cloud Cup 2");
			assertTrue(await(() -> call(data).contains("Cloud Cup 2"), 20), call(data));
			t.setCloud(false);
			// Switching cloud off must remove the tournament from the relay, which then answers
			// 404.
			assertTrue(await(() -> call(data).equals("HTTP 404"), 20), call(data));
		}
	}

	@Test
	void viewerListsTheLiveGamesOfTheActiveRound() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		Tournament t = new TournamentImpl();
		// The nanoTime suffix keeps rows from tournaments of other tests or runs out of the match.
		String name = "Viewer Open " + System.nanoTime();
		t.setName(name);
		List<Player> players = new ArrayList<>();
		for (String last : new String[] { "Anna", "Bert", "Carl", "Dora" }) {
			Player p = new PlayerImpl();
			p.setLastName(last);
			players.add(p);
		}
		t.setPlayers(players);
		Round round = new RoundImpl();
		List<Game> games = new ArrayList<>();
		// Pairs players 0–1 and 2–3, so the black players are Bert and Dora, the rows expected
		// below.
		for (int i = 0; i < 4; i += 2) {
			Game game = new GameImpl();
			game.setWhite(players.get(i));
			game.setBlack(players.get(i + 1));
			games.add(game);
		}
		round.setGames(games);
		t.setRounds(List.of(round));
		t.setActiveRound(round);
		List<Tournament> list = new ArrayList<>(tournaments.getTournaments());
		list.add(t);
		tournaments.setTournaments(list);
		// the program's own events went out before the viewer listens: what it lists came over the network
		JTable table = edt(() -> {
			viewer = new ViewApplication(); // kept, as main does: the event bus holds its listener weakly
			for (Frame f : Frame.getFrames())
				for (Component c : f instanceof JFrame ? ((JFrame) f).getContentPane().getComponents() : new Component[0])
					if (c instanceof ViewPanel) return find((ViewPanel) c);
			return null;
		});
		new ClientNetwork().start();
		assertTrue(await(() -> edt(() -> rows(table, name)).equals("Bert Dora "), 20));
	}

	/** The black players of this tournament's rows, in table order. */
	private static String rows(JTable table, String name) {
		StringBuilder rows = new StringBuilder();
		for (int r = 0; r < table.getRowCount(); r++)
			if (name.equals(String.valueOf(table.getValueAt(r, 0))))
				rows.append(String.valueOf(table.getValueAt(r, 3)).trim()).append(' ');
		return rows.toString();
	}

	private static <T> T edt(Callable<T> call) {
		// invokeLater followed by get waits for the result. Any failure, including one thrown by
		// call, comes back as a RuntimeException.
		FutureTask<T> task = new FutureTask<>(call);
		SwingUtilities.invokeLater(task);
		try {
			return task.get();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static JTable find(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JTable) return (JTable) c;
			// Searches depth first and returns the first table in component order. A subtree that
			// holds one is searched twice.
			if (c instanceof Container && find((Container) c) != null) return find((Container) c);
		}
		return null;
	}

	private static String call(String url) {
		try {
			return get(url);
		} catch (Exception e) {
			return e.toString();
		}
	}
}
