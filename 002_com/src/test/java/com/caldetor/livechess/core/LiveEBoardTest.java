/*
 * Runs whole-program e-board scenarios, each in a child JVM that the test starts with the
 * temporary directory as its working directory, and checks the child's exit code: 0 when every
 * step passed, 3 when a step threw. The child enters through main with a mode naming one scenario.
 * Each scenario starts the program with one tournament whose active round holds a single empty
 * game, connects a board, matches it to that game through the setup dialog, starts the round,
 * moves pieces and checks where the moves arrive. Afterwards main clicks Quit and answers yes to
 * the confirmation, and the serial test then reads the tournament the child saved to disk.
 */
package com.caldetor.livechess.core;

import static com.caldetor.livechess.core.UI.button;
import static com.caldetor.livechess.core.UI.click;
import static com.caldetor.livechess.core.UI.edt;
import static com.caldetor.livechess.core.UI.field;
import static com.caldetor.livechess.core.UI.first;
import static com.caldetor.livechess.core.UI.run;
import static com.caldetor.livechess.core.EBoardStandIn.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.caldetor.common.ui.box.panel.BoxPanel;
import com.caldetor.livechess.common.domain.DGTEBoardId;
import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.common.domain.EBoardSource;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.domain.data.GameImpl;
import com.caldetor.livechess.common.domain.data.RoundImpl;
import com.caldetor.livechess.common.domain.data.TournamentImpl;
import com.caldetor.livechess.core.live.DefaultLiveBoard;
import com.caldetor.livechess.core.live.DefaultLiveTournament;
import com.caldetor.livechess.core.ui.live.LiveBoardIcon;
import com.caldetor.livechess.core.ui.live.LiveBoardPanel;
import com.caldetor.livechess.core.ui.live.LiveManagerOverviewPanel;
import com.caldetor.livechess.core.ui.live.LiveTournamentIcon;
import com.caldetor.livechess.core.ui.live.LiveTournamentPanel;
import com.caldetor.livechess.dgt.DGTEGame;
import com.caldetor.livechess.dgt.virtual.VirtualDGTBoardPanel;
import com.caldetor.livechess.dgt.virtual.VirtualDGTFrame;
import com.teldador.chess.core.Chess;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;
import com.teldador.chess.swing.ChessBoard;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The old program's e-board jobs from its start, each run in a JVM of its own (main below): a
 * board on a serial port (the e-board stand-in) and the virtual boards, through the Serial Ports
 * table, "setup e-boards" (white king on e4), "start round" and the Live view.
 */
class LiveEBoardTest {

	@Test
	void serialBoardPlaysAGameInTheLiveView(@TempDir Path dir) throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		assertEquals(0, program(dir, "serial"));
		// Reads the tournament file the child wrote under config/tournaments; listFiles()[0] takes
		// whatever single file is there.
		String saved = Files.readString(new File(dir.toFile(), "config/tournaments").listFiles()[0].toPath(),
				StandardCharsets.UTF_8);
		// The JSON is matched with a space on each side of the colon, so the check depends on the
		// writer's pretty-printed layout.
		assertTrue(saved.contains("\"moves\" : \"e4 e5\"") && saved.contains("\"result\" : \"1-0\""), saved);
	}

	@Test
	void virtualBoardMovesReachTheLiveView(@TempDir Path dir) throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		// The mode property is placed before the class name in the command, so the child JVM
		// receives it as a system property and not as a program argument.
		assertEquals(0, program(dir, "virtual", "-Dcom.caldetor.livechess.mode=test"));
	}

	@Test
	void setLastMoveDropsTheChangesAfterIt(@TempDir Path dir) throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		assertEquals(0, program(dir, "lastmove", "-Dcom.caldetor.livechess.mode=test"));
	}

	/**
	 * Builds a java command from this JVM's java.home and class path, adds basedir (defaulting to
	 * the current directory), then the options, the class name and the mode. Standard output and
	 * errors both go to a log file named after the mode.
	 */
	private static int program(Path dir, String mode, String... options) throws Exception {
		List<String> command = new java.util.ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java",
				"-Dbasedir=" + System.getProperty("basedir", "."), "-cp", System.getProperty("java.class.path")));
		command.addAll(List.of(options));
		command.addAll(List.of(LiveEBoardTest.class.getName(), mode));
		File log = dir.resolve(mode + ".log").toFile();
		Process p = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(log).start();
		// After 120 seconds the child is told to stop; the second waitFor then blocks until it has
		// ended and returns its exit code, which is non-zero for a destroyed process.
		if (!p.waitFor(120, TimeUnit.SECONDS)) p.destroy();
		int exit = p.waitFor();
		// The log is printed only when the child fails, so passing runs stay quiet.
		if (exit != 0) System.out.println(Files.readString(log.toPath(), StandardCharsets.UTF_8));
		return exit;
	}

	/**
	 * Any mode other than serial and lastmove runs the virtual scenario.
	 */
	public static void main(String[] args) throws Exception {
		try {
			if ("serial".equals(args[0])) {
				// EBoardStandIn is opened with address 77, the DGTEBoardId the scan later waits
				// for, and try-with-resources closes it once the scenario returns.
				try (EBoardStandIn board = new EBoardStandIn("--address", "77")) {
					serial(board);
				}
			} else if ("lastmove".equals(args[0])) {
				lastMove();
			} else {
				virtual();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(3);
		}
		// Quit saves the tournaments; it asks first while games are recorded
		UI.answer(JOptionPane.class, pane -> pane.setValue(JOptionPane.YES_OPTION), () -> {
			for (JMenuItem item : UI.all(frame().getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class))
				if ("Quit".equals(item.getText())) item.doClick();
		});
	}

	private static void serial(EBoardStandIn board) throws Exception {
		Game game = start();
		enable(board.name());
		EBoardSource source = ApplicationContext.getEBoardManager().getEBoardSources().stream()
				.filter(s -> board.name().equals(s.getName())).findFirst().get();
		// The source must report a type before the board can be scanned; the wait allows 10 s.
		await(() -> source.getType(), 10000);
		select(board.name());
		click(frame(), "Scan");
		// Scan must find the board at address 77, and its position must then reach the standard
		// start position.
		EBoard eboard = await(() -> ApplicationContext.getEBoardManager().getEBoard(new DGTEBoardId(77)), 30000);
		await(() -> Chess.BOARD_DEFAULT.equals(eboard.getBoard()), 15000);
		// setup is told address 77, so it waits for that board to be matched to the game before
		// closing the dialog.
		setup(() -> {
			board.send("put e4 K");
			return 77;
		});
		// The king is taken off again, and e4 must be empty before the round starts, as it is in
		// the start position.
		board.send("put e4 .");
		await(() -> eboard.getBoard().getPiece(Square.E4) == null, 5000);
		click(first(frame(), LiveTournamentPanel.class), "start round");
		// These commands to the EBoardStandIn play e2-e4 and e7-e5; the game's moves must then
		// read e4 e5.
		board.send("e2e4");
		board.send("e7e5");
		await(() -> "e4 e5".equals(game.getMoves()), 10000);

		LiveBoardPanel panel = showBoard();
		assertEquals(Piece.BlackPawn, edt(() -> first(panel, ChessBoard.class).getChessBoardModel().getBoard().getPiece(Square.E5)));
		// The white clock label must show 1:30:00 before the clock is started.
		await(() -> "1:30:00".equals(((JLabel) field(panel, "white clock:")).getText()), 5000);
		// Starting the clock on the board must make its e-clock run with white to move.
		board.send("clock start");
		await(() -> eboard.getEClock().isRunning() && eboard.getEClock().isWhiteTurn(), 5000);
		// finished, the result combo and completed together set 1-0 on the game itself.
		click(panel, "finished");
		run(() -> ((JComboBox<?>) field(panel, "result:")).setSelectedItem("1-0"));
		click(panel, "completed");
		assertEquals("1-0", game.getResult());

		board.close(); // unplugged: writing to the port fails and its source turns itself off
		await(() -> !source.isEnabled(), 10000);
	}

	/** Turns the virtual boards on, starts the round on the first one and plays e4 e5 there. */
	private static VirtualDGTFrame e4e5OnAVirtualBoard() throws Exception {
		// Enabling the virtual source opens a VirtualDGTFrame, and the first of its board panels
		// is used. setup is told address 1, the DGTEBoardId that lastMove later looks up.
		enable("Virtual DGT board");
		VirtualDGTFrame boards = await(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof VirtualDGTFrame && f.isShowing()) return (VirtualDGTFrame) f;
			return null;
		}, 10000);
		ChessBoard first = edt(() -> first(UI.all(boards, VirtualDGTBoardPanel.class).get(0), ChessBoard.class));
		setup(() -> {
			// The king moves e1 to e4 while the setup dialog is open and back afterwards, so the
			// start position is restored before the round starts and the moves are played.
			drag(first, Square.E1, Square.E4);
			return 1;
		});
		drag(first, Square.E4, Square.E1);
		click(first(frame(), LiveTournamentPanel.class), "start round");
		drag(first, Square.E2, Square.E4);
		drag(first, Square.E7, Square.E5);
		return boards;
	}

	private static void virtual() throws Exception {
		Game game = start();
		VirtualDGTFrame boards = e4e5OnAVirtualBoard();
		await(() -> "e4 e5".equals(game.getMoves()), 10000);
		LiveBoardPanel panel = showBoard();
		assertEquals(Piece.WhitePawn, edt(() -> first(panel, ChessBoard.class).getChessBoardModel().getBoard().getPiece(Square.E4)));

		// the stand-alone virtual boards
		run(() -> VirtualDGTBoardPanel.main(new String[0]));
		List<VirtualDGTBoardPanel> own = edt(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof VirtualDGTFrame && f.isShowing() && f != boards) return UI.all(f, VirtualDGTBoardPanel.class);
			return List.of();
		});
		assertEquals(6, own.size());
		// A move dragged on one of these boards must show up on that panel's own e-board.
		drag(edt(() -> first(own.get(0), ChessBoard.class)), Square.D2, Square.D4);
		assertEquals(Piece.WhitePawn, own.get(0).getEBoard().getBoard().getPiece(Square.D4));
	}

	/** After e4 e5 the queen leaves d1; "Set last move" on e5 (the game's last move) takes the game back to it. */
	private static void lastMove() throws Exception {
		start();
		VirtualDGTFrame boards = e4e5OnAVirtualBoard();
		ChessBoard first = edt(() -> first(UI.all(boards, VirtualDGTBoardPanel.class).get(0), ChessBoard.class));
		DefaultLiveTournament live = ApplicationContext.getLiveManager().getLiveTournaments().iterator().next();
		// The live board for address 1 gives its state's e-game, cast to DGTEGame for ply counting
		// and the current position.
		DGTEGame eGame = (DGTEGame) ((DefaultLiveBoard) live.getLiveGame(new DGTEBoardId(1))).getState().getEGame();
		// Two plies, e4 and e5, must be recorded before the queen moves.
		await(() -> eGame.getPlyCount() == 2, 10000);
		// With the d2 pawn still in the way, the queen cannot legally reach d3, yet the e-game's
		// current position must show d1 empty.
		drag(first, Square.D1, Square.D3);
		await(() -> eGame.current().getPiece(Square.D1) == null, 5000);
		LiveBoardPanel panel = showBoard();
		run(() -> first(panel, JTabbedPane.class).setSelectedIndex(1));
		run(() -> {
			BoxPanel moves = first(panel, BoxPanel.class);
			// A MOUSE_RELEASED with popupTrigger set, at (5, 5) on the BoxPanel, opens its popup
			// menu; that menu then heads the MenuSelectionManager's selected path, which is why
			// element 0 is cast to JPopupMenu.
			moves.dispatchEvent(new MouseEvent(moves, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, true));
			JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			for (JMenuItem item : UI.all(popup, JMenuItem.class))
				if ("Set last move".equals(item.getText())) item.doClick();
		});
		// Set last move on e5 returns the position to the one after e5: the queen is back on d1
		// and the e-game still has two plies.
		assertEquals(Piece.WhiteQueen, eGame.current().getPiece(Square.D1));
		assertEquals(2, eGame.getPlyCount());
	}

	/** Starts the program with a tournament whose active round has one game. */
	private static Game start() throws Exception {
		// The program is started first, then its tournament list is replaced by this single
		// tournament, so there is one live tournament, the one the iterator().next() calls
		// elsewhere in this file take.
		LiveChess.main(new String[0]);
		Tournament t = new TournamentImpl();
		t.setName("Open");
		Round round = new RoundImpl();
		Game game = new GameImpl();
		round.setGames(List.of(game));
		t.setRounds(List.of(round));
		t.setActiveRound(round);
		ApplicationContext.getTournamentManager().setTournaments(List.of(t));
		return game;
	}

	/**
	 * Searched afresh on every call rather than kept in a field. The AssertionError thrown when no
	 * main window exists reaches main, which turns it into exit code 3.
	 */
	private static ApplicationFrame frame() {
		for (Frame f : Frame.getFrames())
			if (f instanceof ApplicationFrame) return (ApplicationFrame) f;
		throw new AssertionError("no main window");
	}

	private static void select(String node) throws Exception {
		UI.select(frame(), node);
	}

	/** Ticks Enable for the source in the Serial Ports table. */
	private static void enable(String source) throws Exception {
		select("Serial Ports");
		await(() -> {
			try {
				return edt(() -> {
					// Walks every showing JTable, takes column 0 as the source name and sets the
					// column named enabled to true. It returns false until such a row is shown, so
					// the wait tries again; checked exceptions are rethrown unchecked because the
					// lambda cannot declare them.
					for (JTable table : UI.all(frame(), JTable.class))
						for (int row = 0; table.isShowing() && row < table.getRowCount(); row++)
							for (int column = 1; column < table.getColumnCount(); column++)
								if (source.equals(String.valueOf(table.getValueAt(row, 0))) && "enabled".equals(table.getColumnName(column))) {
									table.setValueAt(Boolean.TRUE, row, column);
									return true;
								}
					return false;
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, 15000);
	}

	/**
	 * Like Callable but returning an int: the board address that setup waits for.
	 */
	interface Action {
		int run() throws Exception;
	}

	/**
	 * Live: opens "setup e-boards", makes the change on the board while the dialog shows, waits
	 * until the board with the address returned is matched to a game, then closes the dialog.
	 */
	private static void setup(Action kingOnE4) throws Exception {
		select("Live");
		focus(LiveTournamentIcon.class);
		DefaultLiveTournament live = ApplicationContext.getLiveManager().getLiveTournaments().iterator().next();
		// The dialog is watched and closed from a separate thread, so it can be found and disposed
		// whatever the click below does while it is open; join then waits for that thread. A
		// failure there ends the JVM with 3, because an exception cannot reach this caller from
		// that thread.
		Thread t = new Thread(() -> {
			try {
				JDialog dialog = await(() -> {
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
					return null;
				}, 10000);
				int address = kingOnE4.run();
				// Waits until the live tournament has a game for that address, meaning the board
				// was matched, before the dialog is disposed.
				await(() -> live.getLiveGame(new DGTEBoardId(address)), 10000);
				run(dialog::dispose);
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(3);
			}
		});
		t.start();
		run(() -> button(first(frame(), LiveTournamentPanel.class), "setup e-boards", 0).doClick());
		t.join();
	}

	private static void focus(Class<? extends Component> icon) throws Exception {
		run(() -> {
			LiveManagerOverviewPanel overview = first(frame(), LiveManagerOverviewPanel.class);
			// Toggles focus in the Live overview onto its first component of the given icon class.
			overview.toggleFocus(first(overview, icon));
		});
	}

	/** Selects the game's icon in the Live view, which shows its board. */
	private static LiveBoardPanel showBoard() throws Exception {
		focus(LiveBoardIcon.class);
		return edt(() -> first(frame(), LiveBoardPanel.class));
	}

	/** Drags the piece from one square to another, as the mouse does. */
	private static void drag(ChessBoard board, Square from, Square to) throws Exception {
		// Press, drag at the source, drag at the target, then release, all with button 1 down, as
		// a real mouse drag would deliver them.
		run(() -> {
			mouse(board, MouseEvent.MOUSE_PRESSED, from);
			mouse(board, MouseEvent.MOUSE_DRAGGED, from);
			mouse(board, MouseEvent.MOUSE_DRAGGED, to);
			mouse(board, MouseEvent.MOUSE_RELEASED, to);
		});
		// A fixed 300 ms pause before the next step, with no check that the move has arrived.
		Thread.sleep(300);
	}

	private static void mouse(ChessBoard board, int id, Square square) {
		// The same square-centre arithmetic as press in LiveChessTest. BUTTON1_DOWN_MASK and
		// BUTTON1 are set so that listeners checking the button see a left-button drag.
		int x = board.getSquareX(square) + board.getSquareSize() / 2;
		int y = board.getSquareY(square) + board.getSquareSize() / 2;
		board.dispatchEvent(new MouseEvent(board, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
	}
}
