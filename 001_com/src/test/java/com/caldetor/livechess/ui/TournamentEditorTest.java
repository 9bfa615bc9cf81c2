/*
 * Runs the tournament editor's and Games screen's API operations, the Chess960 input and the two
 * exporters against a real DefaultLiveChessCore, with a fresh core built in each test's own
 * temporary directory. start registers the release and settings services, starts the core, creates
 * a tournament and adds one pairing through pair, which uses player and ok. stop tears this down
 * after every test. ServiceAccess is global, so it is cleared both at the top of start and in
 * stop, and no two tests share a core. Output the exporters write or serve in the background is
 * polled with await rather than read once.
 */
package com.caldetor.livechess.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.priratix.ESAN;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.dgt.pcr.MemoryPCR;
import com.caldetor.entity.fx.FX;
import com.caldetor.livechess.DefaultLiveChessCore;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.LiveChessRelease;
import com.caldetor.livechess.api.LiveChessSettings;
import com.caldetor.livechess.api.PopupCallback;
import com.caldetor.livechess.api.ReconstructionGame;
import com.caldetor.livechess.api.RecordedGame;
import com.caldetor.livechess.api.constants.Chess960Setup;
import com.caldetor.livechess.api.constants.Result;
import com.caldetor.livechess.api.model.GameInfo;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Player;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.APIService;
import com.caldetor.livechess.api.services.Exporter;
import com.caldetor.livechess.api.services.GameService;
import com.caldetor.livechess.fx.LCUI;
import com.caldetor.livechess.fx.component.Chess960Field;
import com.caldetor.livechess.fx.controller.FilesystemExporterControlUI;
import com.caldetor.livechess.operations.tournament.CreateTournament;
import com.caldetor.livechess.operations.tournament.RemoveTournament;
import com.caldetor.livechess.release.DefaultRelease;
import com.caldetor.livechess.service.exporter.cloud.CloudExporter;
import com.caldetor.livechess.service.exporter.filesystem.FilesystemExporter;
import com.caldetor.platform.ModuleContext;
import com.caldetor.ui.util.Fx;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tournament editor's and the Games screen's operations and the exporters, on the core and settings as ModuleMain
 * joins them (web server on port 1982): a new tournament with one pairing, then what the screens do to it.
 */
@Timeout(90)
class TournamentEditorTest {

	/**
	 * JUnit gives each test a new directory; the proxied ModuleContext hands it out as the module
	 * directory, so tournaments, exporter configs, imports and exports all land here.
	 */
	@TempDir
	File dir;
	/**
	 * Set by start; stays null when a test is skipped before start, which is why stop checks it.
	 */
	private DefaultLiveChessCore core;
	/**
	 * Only the cloud test starts this python process; in every other test it is null and stop
	 * leaves it alone.
	 */
	private Process cloud;
	private Tournament tournament;

	/**
	 * The order matters: context, then core, then the release and settings services registered
	 * before core.start(), then a tournament whose first round gets one Carlsen–Caruana pairing. A
	 * null clouduri leaves the cloud URI setting at the caller's default.
	 */
	private void start(URI clouduri) throws Exception {
		ServiceAccess.clear();
		// getDirectory answers dir; getProperty answers its second argument, the default, except
		// for the cloud URI key when clouduri is given; any other method returns null.
		ModuleContext context = (ModuleContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ModuleContext.class },
				(p, m, a) -> m.getName().equals("getDirectory") ? dir
						: m.getName().equals("getProperty") ? (LiveChessSettings.CLOUDURI.equals(a[0]) && clouduri != null ? clouduri : a[1]) : null);
		core = new DefaultLiveChessCore(context);
		// The release properties are read from the test class path, and the same release object
		// backs the settings service.
		ModuleRelease release = new ModuleRelease(DefaultRelease.properties(getClass().getClassLoader()));
		ServiceAccess.register(LiveChessRelease.class, release);
		ServiceAccess.register(LiveChessSettings.class, new DefaultSettings(release, context));
		core.start();
		// The tournament is created directly rather than through APIService; its first round is
		// the one pair adds to.
		CreateTournament create = new CreateTournament();
		create.execute();
		tournament = create.getTournament();
		pair("Carlsen", "Caruana");
	}

	/**
	 * Each call adds two new players to the tournament and one pairing to round one. ok fails the
	 * test at once if the add is rejected.
	 */
	private Pairing pair(String white, String black) {
		Pairing pairing = new Pairing();
		pairing.setWhite(player(white));
		pairing.setBlack(player(black));
		Round round = tournament.getRounds().get(0);
		ok(ServiceAccess.get(APIService.class).addPairings(round, Collections.singleton(pairing)));
		return pairing;
	}

	private Player player(String name) {
		Player player = Player.newInstance();
		player.setLastName(name);
		tournament.getPlayers().add(player);
		return player;
	}

	/**
	 * execute is called here, so callers must pass operations that have not been run yet.
	 */
	private static void ok(APIOperation operation) {
		assertEquals(APIOperation.Status.OK, operation.execute().getStatus());
	}

	@AfterEach
	void stop() throws Exception {
		if (core != null)
			core.stop();
		ServiceAccess.clear();
		if (cloud != null)
			cloud.destroy();
	}

	/**
	 * Polls up to 150 times with 100 ms sleeps, about 15 seconds. The final check runs once more,
	 * so a condition that only became true during the last sleep still passes.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 150 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * A file not written yet throws IOException, which counts as false here so await keeps polling
	 * instead of failing.
	 */
	private static boolean contains(File file, String text) {
		try {
			return Files.readString(file.toPath()).contains(text);
		} catch (IOException e) {
			return false;
		}
	}

	/** Status and body of a GET, redirects followed. */
	private static String get(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		// Statuses of 400 and above carry their body in the error stream, which may be null. A
		// bare not-found then reads as "404 ".
		int status = con.getResponseCode();
		try (InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream()) {
			return status + " " + (in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private static String service(Exporter exporter, String path) throws IOException {
		// The web server serves each exporter under /service/ followed by the exporter's UUID.
		return get("http://127.0.0.1:1982/service/" + exporter.getInfo().getUUID() + "/" + path);
	}

	@Test
	void theEditorSetsRoundsImportsAndRemovesPairingsAndPlayers() throws Exception {
		start(null);
		APIService api = ServiceAccess.get(APIService.class);
		ok(api.setNumberOfRounds(tournament, 3));
		assertEquals(3, tournament.getRounds().size());

		File pgn = new File(dir, "in.pgn");
		Files.writeString(pgn.toPath(), "[White \"Anand, Viswanathan\"]\n[Black \"Kramnik, Vladimir\"]\n[Result \"*\"]\n\n*\n");
		Round second = tournament.getRounds().get(1);
		// importPairings returns an operation that would otherwise ask for a file. Its private
		// file field is set by reflection instead, so renaming that field makes getDeclaredField
		// throw.
		APIOperation importing = api.importPairings(second);
		// the file the editor's open dialog would choose
		Field file = importing.getClass().getDeclaredField("file");
		file.setAccessible(true);
		file.set(importing, pgn);
		ok(importing);
		// The second round was empty, so the one game in the PGN gives exactly one pairing.
		assertEquals(1, second.getPairings().size());
		assertEquals("Kramnik", second.getPairings().get(0).getBlack().getLastName());

		Round first = tournament.getRounds().get(0);
		Pairing pairing = first.getPairings().get(0);
		ok(api.removePairings(first, Collections.singleton(pairing)));
		assertTrue(first.getPairings().isEmpty());
		ok(api.deletePlayers(tournament, Collections.singleton(pairing.getWhite())));
		assertFalse(tournament.getPlayers().contains(pairing.getWhite()));
		// start's two players plus the two imported make four; deleting Carlsen leaves three.
		assertEquals(3, tournament.getPlayers().size());

		// Cutting back to one round also drops the second round and its imported pairing.
		ok(api.setNumberOfRounds(tournament, 1));
		assertEquals(1, tournament.getRounds().size());
	}

	@Test
	void theEditorImportsPairingsWhoseEloAndTitleAreEmpty() throws Exception {
		start(null);
		File pgn = new File(dir, "in.pgn");
		Files.writeString(pgn.toPath(), "[White \"Anand, Viswanathan\"]\n[Black \"Kramnik, Vladimir\"]\n[WhiteElo \"\"]\n[BlackTitle \"\"]\n[Result \"*\"]\n\n*\n");
		Round first = tournament.getRounds().get(0);
		APIOperation importing = ServiceAccess.get(APIService.class).importPairings(first);
		Field file = importing.getClass().getDeclaredField("file");
		file.setAccessible(true);
		file.set(importing, pgn);
		ok(importing);
		// The import lands in round one after start's pairing, hence index 1. The empty WhiteElo
		// and BlackTitle tags must not make it fail.
		assertEquals("Kramnik", first.getPairings().get(1).getBlack().getLastName());
	}

	@Test
	@SuppressWarnings("unchecked")
	void theEditorsNumbered960ChoiceSetsTheTournamentsPosition() throws Exception {
		start(null);
		// The skin's HBox holds the mode ComboBox first and the number TextField second.
		// commitValue applies the typed "100" without waiting for Enter or loss of focus.
		Fx.run(() -> {
			Chess960Field field = (Chess960Field) LCUI.input(FX.property(tournament, Tournament.CHESS960)).ui();
			HBox box = (HBox) field.getSkin().getNode();
			((ComboBox<String>) box.getChildren().get(0)).getSelectionModel().select(1);
			TextField nr = (TextField) box.getChildren().get(1);
			nr.setText("100");
			nr.commitValue();
		});
		assertEquals(Chess960Setup.valueOf("100"), tournament.getChess960());
	}

	@Test
	void aRemovedTournamentsPairingIsNoLongerServed() throws Exception {
		start(null);
		// The pairing is read before removal, because afterwards the tournament no longer reaches
		// it.
		Pairing pairing = tournament.getRounds().get(0).getPairings().get(0);
		ok(new RemoveTournament(tournament));
		assertTrue(get("http://127.0.0.1:1982/api/v1.0/pgn/" + pairing.entityUUID()).startsWith("404"));
	}

	@Test
	void theGamesScreenExportsAndRemovesAStoredGame() throws Exception {
		start(null);
		// a game as EBoardRecorder hands it to the game service when a board without a pairing starts anew
		ReconstructionGame played = (ReconstructionGame) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ReconstructionGame.class },
				(p, m, a) -> m.getName().equals("getMoves") ? List.of(ESAN.valueOf("e4 3"), ESAN.valueOf("e5 2"))
						: m.getName().equals("getActions") ? List.of()
						: m.getName().equals("getChess960") ? 518 : m.getName().equals("getResult") ? Result.DRAW : null);
		GameService games = ServiceAccess.get(GameService.class);
		// The serial "24680" comes back in the exported eBoard tag as "DGT 24680". The empty
		// MemoryPCR gives the recording no data.
		games.addGame("24680", new RecordedGame(played, new MemoryPCR(new byte[0])));
		GameInfo info = games.list().get(0);

		APIService api = ServiceAccess.get(APIService.class);
		APIOperation export = api.exportToPGN(Collections.singleton(info));
		// The same reflection step as in the import stands in for the save dialog's file.
		Field file = export.getClass().getDeclaredField("file");
		file.setAccessible(true);
		File pgn = new File(dir, "games.pgn");
		file.set(export, pgn);
		ok(export);
		String text = Files.readString(pgn.toPath());
		assertTrue(text.contains("[eBoard \"DGT 24680\"]") && text.contains("1. e4") && text.contains("1/2-1/2"), text);

		ok(api.removeGames(Collections.singleton(info)));
		assertTrue(games.list().isEmpty());
	}

	@Test
	void theFilesystemExporterWritesKeepsCurrentAndServesTheTournament() throws Exception {
		start(null);
		File out = new File(dir, "export");
		FilesystemExporter exporter = new FilesystemExporter();
		exporter.setDirectory(out);
		// With all-PGN set, each round folder also gets a games.pgn holding every game, checked
		// next to game-1.pgn.
		exporter.setAllPGN(true);
		ok(ServiceAccess.get(APIService.class).addExporter(tournament, exporter));

		// The first round, at index 0 in the API, is written as round-1, and its first pairing as
		// game-1.pgn.
		File round = new File(out, "round-1");
		await(() -> contains(new File(round, "game-1.pgn"), "[White \"Carlsen\"]") && contains(new File(round, "games.pgn"), "Carlsen"));
		assertTrue(new File(out, "tournament.json").exists());
		assertTrue(service(exporter, "").startsWith("200 <!DOCTYPE html>"), "the game viewer from /game.zip");
		assertTrue(service(exporter, "round-1/index.json").contains("Caruana"));

		// a new pairing is in the round's index; its game file follows its first change
		Pairing pairing = pair("Anand", "Kramnik");
		// The index gets the new pairing first. game-2.pgn is only awaited after setResult changes
		// the pairing.
		await(() -> contains(new File(round, "index.json"), "Kramnik"));
		pairing.setResult(Result.DRAW);
		await(() -> contains(new File(round, "game-2.pgn"), "Kramnik") && contains(new File(round, "games.pgn"), "Kramnik"));

		// the editor's manage dialog applies and keeps changed settings
		exporter.setePGN(false);
		new FilesystemExporterControlUI(exporter).save();
		// The saved config lives under tournament/<tournament UUID>/exporters/<exporter UUID>/.
		// The expected text has spaces around the colon, so it must be written pretty-printed.
		File config = new File(dir, "tournament/" + tournament.entityUUID() + "/exporters/" + exporter.getInfo().getUUID() + "/config.json");
		assertTrue(contains(config, "\"ePGN\" : false"));
		// Seeing "[Event" while "[ePGN" is absent shows that game-1.pgn was written again with the
		// new setting.
		await(() -> contains(new File(round, "game-1.pgn"), "[Event") && !contains(new File(round, "game-1.pgn"), "[ePGN"));

		ok(ServiceAccess.get(APIService.class).removeExporters(tournament, Collections.singleton(exporter.getInfo())));
		// After removal, the exporter's /service path answers 404.
		assertTrue(service(exporter, "").startsWith("404"));
	}

	@Test
	void theCloudExporterUploadsToTheStandInAndLinksToItsPage() throws Exception {
		// The test is skipped unless python3 is at /usr/bin/python3. The script path is resolved
		// from the basedir system property, or from the working directory when that is unset.
		File python = new File("/usr/bin/python3");
		Assumptions.assumeTrue(python.canExecute(), "needs python3 for the cloud stand-in");
		File stub = new File(System.getProperty("basedir", "."), "../stubs/cloudserver.py");
		// Port 0 lets the script bind any free port. redirectErrorStream merges stderr, so a
		// script error shows up as the first line in the assertion message.
		cloud = new ProcessBuilder(python.getPath(), stub.getPath(), "--port", "0").redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(cloud.getInputStream(), StandardCharsets.UTF_8)).readLine();
		assertTrue(line != null && line.startsWith("cloud stand-in on "), String.valueOf(line));
		// Whatever follows the prefix on that first line becomes the cloud URI setting.
		start(URI.create(line.substring("cloud stand-in on ".length())));

		CloudExporter exporter = new CloudExporter();
		ok(ServiceAccess.get(APIService.class).addExporter(tournament, exporter));
		// await calls page again on each poll, so each attempt asks for a fresh link and fetches
		// it again.
		await(() -> page(exporter).contains("Caruana"));

		pair("Anand", "Kramnik");
		await(() -> page(exporter).contains("Kramnik"));
		// /service/<uuid>/ redirects to the same page
		assertTrue(service(exporter, "").contains("Kramnik"));
	}

	/** The page behind the link that the editor's link column opens. */
	private static String page(CloudExporter exporter) {
		// show answers with either a link or a message. A message, a 30-second timeout or any
		// fetch error all give "", which await treats as not-yet.
		CompletableFuture<String> link = new CompletableFuture<>();
		exporter.show(new PopupCallback() {
			@Override
			public void showLink(String url) {
				link.complete(url);
			}

			@Override
			public void showMessage(String message) {
				link.complete(null);
			}
		});
		try {
			String url = link.get(30, TimeUnit.SECONDS);
			return url == null ? "" : get(url);
		} catch (Exception e) {
			return "";
		}
	}
}
