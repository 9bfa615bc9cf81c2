package com.caldetor.livechess.core.manager.upload;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.caldetor.data.DefaultDataSecretOwner;
import com.caldetor.livechess.common.domain.data.GameImpl;
import com.caldetor.livechess.common.domain.data.RoundImpl;
import com.caldetor.livechess.common.domain.data.TournamentImpl;
import com.caldetor.livechess.core.manager.tournament.DefaultTournamentManager;
import com.caldetor.livechess.core.manager.upload.ftp.FTPConfig;
import com.caldetor.livechess.core.ui.config.ftp.FTPModel;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.Window;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The FTP upload, the local export and the Preferences check against Debian's pyftpdlib, which
 * listens on 127.0.0.1:21 of the test JVM's own network namespace (the code has no port setting).
 */
class UploadManagerTest {
	/**
	 * The six files every enabled directory must receive. awaitCurrent and the switch-off test
	 * wait until each one exists with a non-zero length.
	 */
	private static final String[] FILES = { "settings.txt", "game1.txt", "pos1.txt", "games.pgn", "tocks.txt", "tock.txt" };

	@TempDir
	static Path root;

	private static Process ftp;

	@BeforeAll
	static void startFtpServer() throws Exception {
		// Serves root with write permission (-w) for user lc with password secret. Output is
		// discarded, so a server that fails to start shows only as the port poll timing out.
		ftp = new ProcessBuilder("/usr/bin/python3", "-m", "pyftpdlib", "-i", "127.0.0.1", "-p", "21", "-w",
				"-d", root.toString(), "-u", "lc", "-P", "secret").redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Polls the port for up to 30 s, until a TCP connect succeeds.
		await(() -> {
			try (Socket s = new Socket("127.0.0.1", 21)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@AfterAll
	static void stopFtpServer() {
		ftp.destroy();
	}

	@Test
	void checkWritesAndRemovesItsTestFileAndReportsAWrongPassword() throws Exception {
		assumeTrue(System.getenv("DISPLAY") != null, "needs a display for the result dialog");
		TournamentImpl t = tournament("Check Open");
		new DefaultDataSecretOwner().claim(t);
		FTPConfig config = server(new FTPConfig());
		config.add(t).setEnabled(true);

		new FTPModel(config).check();
		assertEquals("Connection successful", dialogMessage());
		// list() gives null for a missing directory, so this asserts that the directory exists and
		// that the check's test file is gone again.
		assertArrayEquals(new String[0], root.resolve("Check Open").toFile().list());

		config.setPassword("wrong");
		new FTPModel(config).check();
		assertEquals("Invalid login", dialogMessage());
	}

	@Test
	void gameUploadSendsTheFilesKeepsThemCurrentAndStaysOnAtTheNextStart() throws Exception {
		DefaultTournamentManager tournaments = new DefaultTournamentManager();
		UploadManager upload = new UploadManager(tournaments);
		TournamentImpl t = tournament("Upload Open");
		tournaments.setTournaments(List.of(t));
		enable(upload, t, true);
		upload.setEnabled(true);

		GameImpl game = (GameImpl) t.getActiveRound().getGame(1);
		awaitCurrent(root.resolve("Upload Open"), game);

		File saved = new File("config/upload/ftp/config.json");
		// Waits until the enabled flag reaches the saved config file, so the second manager can
		// read it from there.
		await(() -> new ObjectMapper().readTree(saved).get("enabled").asBoolean());
		UploadManager next = new UploadManager(tournaments);
		assertTrue(next.isEnabled());
		for (UploadManager u : List.of(next, upload)) {
			u.setEnabled(false);
			u.dispose();
		}
	}

	@Test
	void switchingTheUploadOffClosesTheFtpConnection() throws Exception {
		DefaultTournamentManager tournaments = new DefaultTournamentManager();
		UploadManager upload = new UploadManager(tournaments);
		TournamentImpl t = tournament("Off Open");
		tournaments.setTournaments(List.of(t));
		enable(upload, t, true);
		upload.setEnabled(true);
		await(() -> List.of(FILES).stream().allMatch(f -> root.resolve("Off Open").resolve(f).toFile().length() > 0));
		await(() -> ftpConnections() > 0);
		upload.setEnabled(false);
		// Gives the switch-off up to 50 × 100 ms = 5 s to close the server's connection.
		for (int i = 0; i < 50 && ftpConnections() > 0; i++)
			Thread.sleep(100);
		assertEquals(0, ftpConnections(), "the connection stays open");
		upload.dispose();
	}

	/** The server's established connections (its side is IPv4, on port 21). */
	private static long ftpConnections() throws Exception {
		// In /proc/net/tcp the local port is hex, 0015 being 21, and state 01 marks an established
		// connection. IPv6 sockets are listed in a separate file and are not counted.
		return Files.readAllLines(Path.of("/proc/net/tcp")).stream().filter(l -> l.matches("\\s*\\d+: \\S+:0015 \\S+ 01 .*")).count();
	}

	@Test
	void localExportWritesTheSameFilesUnderTfd() throws Exception {
		DefaultTournamentManager tournaments = new DefaultTournamentManager();
		UploadManager upload = new UploadManager(tournaments);
		TournamentImpl t = tournament("Export Open");
		// Files left by an earlier run are removed so that awaitCurrent's non-empty checks cannot
		// pass before this run writes.
		File[] old = new File("tfd/Export Open").listFiles();
		for (File f : old == null ? new File[0] : old)
			f.delete();
		tournaments.setTournaments(List.of(t));
		enable(upload, t, false);

		awaitCurrent(Path.of("tfd", "Export Open"), (GameImpl) t.getActiveRound().getGame(1));
		// A removed tournament's directory leaves the (copied) config.
		tournaments.setTournaments(List.of());
		// Removing the tournament from the manager must drop its entry from the upload config.
		await(() -> upload.getFTPConfig().lookup(t) == null);
		upload.dispose();
	}

	/** What Preferences does: edit a copy of the config, enable the tournament's directory, apply. */
	private static void enable(UploadManager upload, TournamentImpl t, boolean ftp) {
		// Edits a clone and applies it with setFTPConfig, so the manager sees one complete change.
		// lookup(t) is dereferenced, so each test lists t in the tournament manager before calling
		// this.
		FTPConfig config = upload.getFTPConfig().clone();
		if (ftp)
			server(config);
		config.lookup(t).setEnabled(true);
		upload.setFTPConfig(config);
	}

	private static FTPConfig server(FTPConfig config) {
		config.setHostname("127.0.0.1");
		config.setUsername("lc");
		config.setPassword("secret");
		return config;
	}

	/** All files arrive, and a move in the game rewrites the position file. */
	private static void awaitCurrent(Path dir, GameImpl game) throws Exception {
		File pos = dir.resolve("pos1.txt").toFile();
		await(() -> List.of(FILES).stream().allMatch(f -> dir.resolve(f).toFile().length() > 0));
		// Holds the content before the move. The game goes from e4 to e4 e5, and the wait ends
		// once pos1.txt differs from this text.
		String before = Files.readString(pos.toPath());
		game.setMoves("e4 e5");
		await(() -> !Files.readString(pos.toPath()).equals(before));
	}

	private static TournamentImpl tournament(String name) {
		TournamentImpl t = new TournamentImpl();
		t.setName(name);
		RoundImpl round = new RoundImpl();
		GameImpl game = new GameImpl();
		game.setMoves("e4");
		round.setGames(List.of(game));
		t.setRounds(List.of(round));
		t.setActiveRound(round);
		return t;
	}

	/** The message of the result dialog, which is then closed. */
	private static String dialogMessage() throws Exception {
		// One-element arrays carry the result out of the lambda. If several result dialogs show,
		// the last one scanned is taken.
		Window[] dialog = new Window[1];
		Object[] message = new Object[1];
		await(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					message[0] = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
					dialog[0] = w;
				}
			return dialog[0] != null;
		});
		// Disposed on the Swing thread. String.valueOf turns a null message into text instead of
		// failing.
		SwingUtilities.invokeAndWait(dialog[0]::dispose);
		return String.valueOf(message[0]);
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		// Tries 300 times, 100 ms apart, for about 30 s. An IOException counts as not yet; any
		// other exception fails the test at once.
		for (int i = 0; i < 300; i++) {
			try {
				if (condition.call())
					return;
			} catch (java.io.IOException e) {
				// not there yet
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}
}
