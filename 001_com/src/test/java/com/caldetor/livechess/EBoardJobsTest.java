/*
 * Runs the e-board work of the JavaFX program end to end. DefaultLiveChessCore starts against a
 * temporary directory with released settings, the eboard.py and caissa-gateway.py scripts act as
 * boards on their own ports, and the tests drive ports, boards, tournaments and recordings through
 * the services in ServiceAccess. Results arrive asynchronously, so checks poll with await, and UI
 * parts are built and inspected on the FX thread through fx. Setup clears ServiceAccess, registers
 * the UI parameters and settings, then starts the core; teardown closes every script before
 * stopping the core and clears the registry again.
 */
package com.caldetor.livechess;

import static com.caldetor.livechess.StandIn.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.priratix.ui.javafx.ChessBoard;

import com.caldetor.chess.eboard.EBoardState;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.dgt.caissa.ModuleState;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.LiveChessSettings;
import com.caldetor.livechess.api.RecordedGame;
import com.caldetor.livechess.api.constants.Result;
import com.caldetor.livechess.api.model.CaissaModuleInfo;
import com.caldetor.livechess.api.model.EBoardInfo;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Player;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.SerialPortInfo;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.APIService;
import com.caldetor.livechess.api.services.CaissaService;
import com.caldetor.livechess.api.services.EBoardService;
import com.caldetor.livechess.api.services.EventService;
import com.caldetor.livechess.api.services.GameService;
import com.caldetor.livechess.api.services.LiveGame;
import com.caldetor.livechess.api.services.SerialPortService;
import com.caldetor.livechess.api.services.TournamentService;
import com.caldetor.livechess.fx.LiveChessLayout;
import com.caldetor.livechess.fx.LiveChessUIConfig;
import com.caldetor.livechess.fx.LivechessUIParameters;
import com.caldetor.livechess.fx.controller.DetectSerialNrController;
import com.caldetor.livechess.fx.controller.EBoardController;
import com.caldetor.livechess.fx.controller.RecordedGameReconstruction;
import com.caldetor.livechess.fx.controller.RecordedPairingReconstructionModel;
import com.caldetor.livechess.ui.DefaultUIConfig;
import com.caldetor.livechess.ui.ModuleMain;
import com.caldetor.platform.ModuleContext;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The e-board jobs of the JavaFX program, run through its core services (started as ModuleMain
 * starts them) against the e-board and Caïssa gateway stand-ins.
 */
class EBoardJobsTest {

	@TempDir
	File dir;
	private DefaultLiveChessCore core;
	private final List<AutoCloseable> standIns = new ArrayList<>();

	@BeforeEach
	void start() throws Exception {
		ServiceAccess.clear();
		// The ModuleContext proxy answers getDirectory with the temporary directory and null to
		// every other call; the log check later looks under that same dir.
		core = new DefaultLiveChessCore((ModuleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ModuleContext.class }, (p, m, a) -> m.getName().equals("getDirectory") ? dir : null));
		ServiceAccess.register(LivechessUIParameters.class, new DefaultUIConfig());
		// released settings: not in development
		ServiceAccess.register(LiveChessSettings.class, (LiveChessSettings) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { LiveChessSettings.class }, (p, m, a) -> m.getReturnType() == boolean.class ? false : null));
		core.start();
	}

	@AfterEach
	void stop() throws Exception {
		// Every script started through standIn is closed here, before the core stops, even when
		// the test failed.
		for (AutoCloseable standIn : standIns) {
			standIn.close();
		}
		core.stop();
		ServiceAccess.clear();
	}

	private StandIn standIn(String script, String... args) throws Exception {
		StandIn standIn = new StandIn(script, args);
		standIns.add(standIn);
		return standIn;
	}

	private static <S> S service(Class<S> type) {
		return ServiceAccess.get(type);
	}

	/**
	 * Runs the operation at once and requires OK; INFO or any other status fails the test.
	 */
	private static void ok(APIOperation operation) {
		assertEquals(APIOperation.Status.OK, operation.execute().getStatus());
	}

	/** The board on the stand-in's port, once its port is enabled and the board found on it. */
	private EBoardInfo enable(StandIn board, String serial) throws Exception {
		// Waits for the serial service to list the script's port, then enables it.
		SerialPortInfo port = await(() -> service(SerialPortService.class).get(board.port()));
		ok(service(APIService.class).enablePorts(List.of(port), true));
		// The lambda gives null until the board with this serial is ACTIVE, so the board handed
		// back is already active.
		return await(() -> {
			EBoardInfo info = service(EBoardService.class).get(serial);
			return info != null && info.getState() == EBoardState.ACTIVE ? info : null;
		});
	}

	/** Runs on the FX thread (the toolkit is started once per JVM); skipped without a display. */
	private static <T> T fx(Callable<T> body) throws Exception {
		// Without a DISPLAY variable the test is skipped rather than failed.
		Assumptions.assumeTrue(System.getenv("DISPLAY") != null, "needs a display");
		try {
			// Platform.startup throws IllegalStateException once the toolkit is running, so only
			// the first call per JVM starts it.
			Platform.startup(() -> { });
		} catch (IllegalStateException started) {
			// the toolkit runs already
		}
		// The future carries the body's value or its throwable back from the FX thread; get
		// rethrows a failure wrapped in ExecutionException and gives up after 20 seconds.
		CompletableFuture<T> done = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				done.complete(body.call());
			} catch (Throwable e) {
				done.completeExceptionally(e);
			}
		});
		return done.get(20, TimeUnit.SECONDS);
	}

	/**
	 * Depth-first search returning the first node of the type, the node itself included, or null.
	 */
	private static <T> T find(Node node, Class<T> type) {
		if (type.isInstance(node))
			return type.cast(node);
		if (node instanceof Parent)
			for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	void serialPortsAreListedEnabledInventoriedDisabledAndRemoved() throws Exception {
		StandIn board = standIn("eboard.py", "--serial", "24680");
		EBoardInfo info = enable(board, "24680");
		SerialPortInfo port = service(SerialPortService.class).get(board.port());
		// Enabling leaves the port present, active and autostart; disabling later clears active
		// and autostart and takes the board out of ACTIVE.
		assertTrue(port.isPresent() && port.isActive() && port.isAutostart());
		assertEquals("USB", info.getType());
		APIService api = service(APIService.class);
		ok(api.inventory(List.of(port)));

		ok(api.enablePorts(List.of(port), false));
		await(() -> !port.isActive() && info.getState() != EBoardState.ACTIVE);
		assertFalse(port.isAutostart());
		ok(api.removePorts(List.of(port)));
		// removePorts on a port still present reports OK yet leaves the same object listed.
		assertSame(port, service(SerialPortService.class).get(board.port()), "a present port stays");

		// Closing the script takes the port away, after which removal drops it for good.
		board.close();
		await(() -> !port.isPresent());
		ok(api.removePorts(List.of(port)));
		assertNull(service(SerialPortService.class).get(board.port()));
	}

	@Test
	void theEBoardDetailFollowsTheBoardAndAnIdleBoardIsRemoved() throws Exception {
		StandIn board = standIn("eboard.py", "--serial", "13579", "--clock", "0:10:00");
		EBoardInfo info = enable(board, "13579");
		assertTrue(service(EBoardService.class).list().contains(info));
		// as DefaultLiveChess.showEBoardInfo: only the detail's node stays referenced
		ChessBoard chessBoard = fx(() -> {
			EBoardController controller = new EBoardController();
			controller.setEBoardInfo(info);
			return find(controller.ui(new LiveChessLayout(controller)), ChessBoard.class);
		});
		await(() -> info.getClock());
		// After the gc calls the board must still track the e-board: 32 controls now, 33 once a
		// queen is put on e4.
		System.gc();
		System.gc();
		assertEquals(32, (int) fx(() -> chessBoard.getControls().size()));
		board.send("put e4 Q");
		await(() -> {
			try {
				// The polled lambda cannot throw checked exceptions, so fx failures are rethrown
				// as AssertionError.
				return fx(() -> chessBoard.getControls().size() == 33);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});

		// An active board is not removed and the operation answers INFO; only after its port is
		// disabled and the board turns INACTIVE does removal succeed.
		assertEquals(APIOperation.Status.INFO, service(APIService.class).removeEBoards(List.of(info)).execute().getStatus(),
				"a board in use stays");
		ok(service(APIService.class).enablePorts(List.of(service(SerialPortService.class).get(board.port())), false));
		await(() -> info.getState() == EBoardState.INACTIVE);
		ok(service(APIService.class).removeEBoards(List.of(info)));
		assertNull(service(EBoardService.class).get("13579"));
	}

	@Test
	void theCaissaModuleAndItsBoardsAppearWithStateBatteryAndVersion() throws Exception {
		// The one-move wait on board 202 below matches the second --moves value, d2d4, while the
		// first value is empty.
		StandIn gateway = standIn("caissa-gateway.py", "--boards", "201,202", "--battery", "3700",
				"--moves", "", "--moves", "d2d4", "--interval", "1");
		SerialPortInfo port = await(() -> service(SerialPortService.class).get(gateway.port()));
		ok(service(APIService.class).enablePorts(List.of(port), true));
		CaissaModuleInfo module = await(() -> service(CaissaService.class).list().stream()
				.filter(m -> m.getState() == ModuleState.ALIVE).findFirst().orElse(null));
		assertEquals("1.4.1", module.getVersion());
		assertNotNull(module.getBattery());
		// Boards behind the gateway are listed under their number with a -SER suffix and type
		// Caissa.
		EBoardInfo board = await(() -> service(EBoardService.class).get("201-SER"));
		assertEquals("Caissa", board.getType());
		await(() -> board.getBattery());
		// the module's second board starts too and follows its moves
		EBoardInfo second = await(() -> service(EBoardService.class).get("202-SER"));
		await(() -> second.getLiveGame() != null && second.getLiveGame().getMoves().size() == 1);
	}

	@Test
	void aWhiteKingOnACentreSquareDetectsTheBoardForTheTournament() throws Exception {
		StandIn board = standIn("eboard.py", "--serial", "11223");
		enable(board, "11223");
		Tournament tournament = service(TournamentService.class).createTournament();
		// The UI text config goes into the static LiveChessLayout field before the controller's UI
		// is built.
		LiveChessLayout.config = LiveChessUIConfig.load(ModuleMain.class.getResource("i18n.xml"));
		DetectSerialNrController detect = fx(() -> new DetectSerialNrController(tournament));
		TableView<?> table = fx(() -> find(detect.ui(new LiveChessLayout(detect)), TableView.class));
		// An uppercase K puts a white king on d5, a centre square, and the board's serial should
		// then show up in the table.
		board.send("put d5 K");
		await(() -> {
			try {
				return fx(() -> table.getItems().contains("11223"));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// After the detection is closed on the FX thread, the tournament lists the detected
		// serial.
		fx(() -> {
			detect.close();
			return null;
		});
		assertEquals(List.of("11223"), tournament.getEBoards());
		// the beep's clip is there: no error from the detection reaches the error log (a machine
		// without sound output logs the player's own error)
		Thread.sleep(500);
		// A missing log directory makes listFiles return null, which counts as no logs.
		File[] logs = new File(dir, "log").listFiles();
		for (File log : logs == null ? new File[0] : logs)
			assertFalse(Files.readString(log.toPath()).contains(DetectSerialNrController.class.getName()));
	}

	@Test
	void aPairingRecordsItsGameAndAGameWithoutPairingGoesToGames() throws Exception {
		StandIn board = standIn("eboard.py", "--serial", "55667", "--clock", "0:05:00");
		EBoardInfo info = enable(board, "55667");
		TournamentService tournaments = service(TournamentService.class);
		APIService api = service(APIService.class);
		Tournament tournament = tournaments.createTournament();
		Round round = tournament.getRounds().get(0);
		Pairing pairing = new Pairing();
		pairing.setWhite(Player.newInstance());
		pairing.setBlack(Player.newInstance());
		// With the pairing added and the tournament holding this serial, the board gets a live
		// game before recording starts.
		ok(api.addPairings(round, List.of(pairing)));
		tournament.setEBoards(List.of("55667"));
		await(() -> info.getLiveGame());

		ok(api.startRecording(List.of(pairing)));
		LiveGame live = pairing.getLiveGame();
		assertNotNull(live);
		// The clock is started and pressed after each move, so e4 and e5 are recorded as two
		// moves.
		board.send("clock start");
		board.send("e2e4");
		board.send("clock press");
		board.send("e7e5");
		board.send("clock press");
		await(() -> {
			try {
				return live.getRecordedGame().getMoves().size() == 2;
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		});
		await(() -> live.getReconstruction().getClock());
		// three pieces taken off the board: the game appears to be finished, until they are put back
		EventService events = service(EventService.class);
		Supplier<Boolean> finished = () -> events.list().stream().anyMatch(e -> e.getMessage().equals("Game appears to be finished"));
		// Lifting the rooks on a8, h8 and a1 raises the finished event; the FEN then restores the
		// position after 1.e4 e5 and the event goes away.
		board.send("put a8 .");
		board.send("put h8 .");
		board.send("put a1 .");
		await(finished);
		board.send("fen rnbqkbnr/pppp1ppp/8/4p3/4P3/8/PPPP1PPP/RNBQKBNR");
		await(() -> !finished.get());
		// After stopping, the game holds two moves and the pairing is recorded but not finished;
		// one event remains, tied to the pairing.
		ok(api.stopRecording(List.of(pairing)));
		RecordedGame game = tournaments.getRecordedGame(pairing);
		assertEquals(2, game.getMoves().size());
		assertTrue(pairing.isRecorded() && !pairing.isFinished());
		assertEquals(1, events.list().size());
		assertSame(pairing, events.list().get(0).getPairing());

		// the pairing window (Events > the pairing) sets the last move and the result
		RecordedPairingReconstructionModel model = new RecordedPairingReconstructionModel(pairing, game,
				new RecordedGameReconstruction(game));
		// The end is set to the model's current node and the result to WHITEWIN; by the time
		// dispose returns, the pairing is finished with that result and the event list is empty.
		model.setEnd(model.node().getValue());
		model.result().set(Result.WHITEWIN);
		model.dispose();
		assertTrue(pairing.isFinished());
		assertEquals(Result.WHITEWIN, pairing.getResult());
		assertTrue(events.list().isEmpty());

		// the next game on the board has no pairing: the pieces set up anew send it to Games (the
		// board is cleared first, so that setting up is not taken for moves taken back)
		board.send("fen 8/8/8/8/8/8/8/8");
		board.send("fen rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR");
		board.send("d2d4");
		board.send("d7d5");
		board.send("fen 8/8/8/8/8/8/8/8");
		board.send("fen rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR");
		// Games lists the d4 d5 game with its two moves once the board is set up again.
		GameService games = service(GameService.class);
		await(() -> !games.list().isEmpty());
		assertEquals(2, games.getGame(games.list().get(0)).getMoves().size());
	}
}
