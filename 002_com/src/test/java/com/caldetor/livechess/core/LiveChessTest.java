/*
 * Drives the live chess program's main window inside this JVM and checks the results on the
 * tournament domain objects reached through ApplicationContext. The program is started once for
 * the whole class, after any config directory left from an earlier run has been deleted, and the
 * ApplicationFrame it opens is kept for all tests. Because every test shares that one window and
 * one tournament manager, each test creates its tournament under its own name and later finds it
 * again by that name. Private helpers open tree nodes, create or remove tournaments, switch
 * TournamentPanel tabs and select table rows, and each test combines them with assertions on what
 * the model holds afterwards.
 */
package com.caldetor.livechess.core;

import static com.caldetor.livechess.core.UI.answer;
import static com.caldetor.livechess.core.UI.button;
import static com.caldetor.livechess.core.UI.click;
import static com.caldetor.livechess.core.UI.edt;
import static com.caldetor.livechess.core.UI.field;
import static com.caldetor.livechess.core.UI.first;
import static com.caldetor.livechess.core.UI.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.caldetor.common.ui.status.StatusComponent;
import com.caldetor.common.ui.status.StatusMessage;
import com.caldetor.common.ui.status.StatusPanel;
import com.caldetor.common.ui.status.StatusService;
import com.caldetor.livechess.common.domain.DGTEBoardId;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Player;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.domain.data.GameImpl;
import com.caldetor.livechess.common.domain.data.RoundImpl;
import com.caldetor.livechess.common.release.Release;
import com.caldetor.livechess.core.live.DefaultLiveBoard;
import com.caldetor.livechess.core.live.DefaultLiveTournament;
import com.caldetor.livechess.core.live.LiveGameMessage;
import com.caldetor.livechess.core.ui.player.PlayerPanel;
import com.caldetor.livechess.core.ui.tournament.TournamentPanel;
import com.caldetor.livechess.core.ui.tournament.TournamentRoundPanel;
import com.caldetor.livechess.core.ui.tournamentmanager.TournamentManagerPanel;
import com.caldetor.livechess.ui.html.UIXHTMLPanel;
import com.teldador.chess.core.Square;
import com.teldador.chess.swing.ChessBoard;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xhtmlrenderer.simple.XHTMLPanel;

/**
 * The Swing program's tournament jobs, run from its start in this JVM (needs a display: CI runs
 * Xvfb). The working directory is target/work (see the pom), where it keeps config/.
 */
class LiveChessTest {

	/**
	 * The main window shared by every test. It is set once in start and never cleared, so each
	 * test sees whatever earlier tests left open or selected in it.
	 */
	private static ApplicationFrame frame;

	/**
	 * JUnit temporary directory for the pairing and PGN files that one test writes and reads back;
	 * it is static so the single directory serves the whole class.
	 */
	@TempDir
	static Path dir;

	/**
	 * Runs once before any test. Without a display the assumption aborts the whole class, so no
	 * test runs and frame stays null.
	 */
	@BeforeAll
	static void start() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		File config = new File("config");
		// Files.walk lists a directory before its entries. Sorting in reverse order puts every
		// child ahead of its parent, so File.delete, which cannot remove a non-empty directory,
		// clears the tree from the bottom up. try-with-resources closes the walk stream.
		if (config.exists())
			try (Stream<Path> s = Files.walk(config.toPath())) {
				s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		// Called only after the old config is gone, so this run begins without files saved by an
		// earlier run in the same working directory.
		LiveChess.main(new String[0]);
		// Keeps the ApplicationFrame found among all frames of this JVM; if there were several,
		// the last one in the array would win.
		for (Frame f : Frame.getFrames())
			if (f instanceof ApplicationFrame) frame = (ApplicationFrame) f;
	}

	private static void select(String node) throws Exception {
		UI.select(frame, node);
	}

	/**
	 * Linear search of the manager's tournaments by exact name. It returns null when nothing
	 * matches, which createAndRemoveTournament asserts after a removal. With duplicate names the
	 * first match wins.
	 */
	private static Tournament tournament(String name) {
		for (Tournament t : ApplicationContext.getTournamentManager().getTournaments())
			if (name.equals(t.getName())) return t;
		return null;
	}

	/** Creates a tournament from the Tournaments page and opens it. */
	private static Tournament create(String name) throws Exception {
		// The name and description fields are filled and add is clicked on the Tournaments page;
		// the node named after the new tournament is then selected so its TournamentPanel is open
		// for the tab and field helpers that follow.
		select("Tournaments");
		run(() -> {
			TournamentManagerPanel panel = first(frame, TournamentManagerPanel.class);
			((JTextComponent) field(panel, "name")).setText(name);
			((JTextComponent) field(panel, "description")).setText(name + " description");
			button(panel, "add", 0).doClick();
		});
		select(name);
		return tournament(name);
	}

	/**
	 * An unknown title makes indexOfTab return -1, and JTabbedPane.setSelectedIndex(-1) clears the
	 * selection instead of throwing, so a misspelt title does not fail here.
	 */
	private static void tab(String title) throws Exception {
		run(() -> {
			JTabbedPane tabs = first(first(frame, TournamentPanel.class), JTabbedPane.class);
			tabs.setSelectedIndex(tabs.indexOfTab(title));
		});
	}

	/**
	 * The row is a view index into the first JTable of the given panel; once a sorter is active it
	 * can differ from the model index, which removeThePlayerSelectedInASortedList depends on.
	 */
	private static void selectRow(Class<? extends java.awt.Component> panel, int row) throws Exception {
		run(() -> {
			JTable table = first(first(frame, panel), JTable.class);
			table.setRowSelectionInterval(row, row);
		});
	}

	@Test
	void mainWindowShowsTreeMenuAndStatusBar() throws Exception {
		assertTrue(frame.isShowing());
		// Reads only the root's direct children, in model order, so the expected list fixes both
		// the names and their order.
		List<String> nodes = edt(() -> {
			JTree tree = first(frame, JTree.class);
			List<String> l = new ArrayList<String>();
			for (int i = 0; i < tree.getModel().getChildCount(tree.getModel().getRoot()); i++)
				l.add(tree.getModel().getChild(tree.getModel().getRoot(), i).toString());
			return l;
		});
		assertEquals(List.of("Serial Ports", "Tournaments", "Live"), nodes);
		List<String> items = new ArrayList<String>();
		// The first menu may hold further items, so only the presence of these three is checked,
		// not the whole list.
		for (JMenuItem item : UI.all(frame.getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class))
			items.add(item.getText());
		assertTrue(items.containsAll(List.of("Preferences", "About", "Quit")), items.toString());
		assertEquals("Game Upload", edt(() -> button(frame, "Game Upload", 0).getText()));
	}

	@Test
	void uncaughtErrorShowsInTheStatusBar() throws Exception {
		// The thread ends with an exception nobody catches. join waits until the thread has
		// terminated, and uncaught-exception handling runs in the dying thread before that, so it
		// has run by the time the status bar is read.
		Thread t = new Thread(() -> { throw new IllegalStateException("lost in a thread"); });
		t.start();
		t.join();
		StatusComponent status = edt(() -> first(frame, StatusComponent.class));
		assertTrue(status.getStatusModel().getStatusMessages().stream().anyMatch(m -> "lost in a thread".equals(m.message())));
		// The text is a count followed by issue or issues, for example 1 issue or 3 issues. Other
		// tests may already have added messages, so only the pattern is checked, not the number.
		assertTrue(edt(status::getText).matches("\\d+ issues?"), edt(status::getText));
	}

	@Test
	void statusPanelCountsMessagesAddedToItsService() throws Exception {
		// A new service rather than the application's, so the count starts at zero and one added
		// message must give exactly 1 issue.
		StatusService service = new StatusService();
		StatusComponent status = edt(() -> first(new StatusPanel(service), StatusComponent.class));
		service.add(new StatusMessage() {
			public String message() { return "board lost"; }
			public void focus() { }
		});
		assertEquals("1 issue", edt(status::getText));
	}

	/** Removes the named tournament in the Tournaments view and confirms. */
	private void remove(String name) throws Exception {
		// Selects each row whose first column equals the name; setRowSelectionInterval replaces
		// the selection, so with duplicates the last matching row stays selected, and with no
		// match nothing is selected.
		select("Tournaments");
		run(() -> {
			JTable table = first(first(frame, TournamentManagerPanel.class), JTable.class);
			for (int i = 0; i < table.getRowCount(); i++)
				if (name.equals(table.getValueAt(i, 0))) table.setRowSelectionInterval(i, i);
		});
		// The lambda gives OK_OPTION to the confirming JOptionPane raised by the remove click, so
		// the removal goes through without a person answering.
		answer(JOptionPane.class, pane -> pane.setValue(JOptionPane.OK_OPTION),
				() -> button(first(frame, TournamentManagerPanel.class), "remove", 0).doClick());
	}

	@Test
	void createAndRemoveTournament() throws Exception {
		Tournament t = create("Club");
		assertEquals("Club description", t.getDescription());
		remove("Club");
		assertNull(tournament("Club"));
	}

	@Test
	void removedTournamentIsNotSavedAgainWhenEditedLater() throws Exception {
		Tournament t = create("Gone");
		// The file this tournament would be saved to, named by its uuid; the uuid is read before
		// the removal so the path stays known afterwards.
		File saved = new File("config/tournaments/" + t.getUuid() + ".json");
		remove("Gone");
		t.setLocation("Ghent"); // through a reference still held
		Thread.sleep(7000); // past the autosave delay (5 s)
		// Had the removed tournament still been saved on change, the location edit above would
		// have written this file again within the wait.
		assertFalse(saved.exists());
	}

	@Test
	void editSummaryAndActiveRound() throws Exception {
		Tournament t = create("Summary");
		tab("Rounds");
		// One round is added first so the active-round combo has an item to select.
		click(first(frame, TournamentRoundPanel.class), "add");
		tab("Summary");
		run(() -> {
			TournamentPanel panel = first(frame, TournamentPanel.class);
			((JTextComponent) field(panel, "name")).setText("Summer");
			((JTextComponent) field(panel, "description")).setText("Summer open");
			((JTextComponent) field(panel, "location")).setText("Ghent");
			((JComboBox<?>) field(panel, "active round")).setSelectedItem(t.getRounds().get(0));
		});
		assertEquals("Summer", t.getName());
		assertEquals("Summer open", t.getDescription());
		assertEquals("Ghent", t.getLocation());
		assertSame(t.getRounds().get(0), t.getActiveRound());
	}

	@Test
	void addAndRemovePlayers() throws Exception {
		Tournament t = create("Players");
		tab("Players");
		PlayerPanel panel = edt(() -> first(frame, PlayerPanel.class));
		click(panel, "add");
		click(panel, "add");
		assertEquals(2, t.getPlayers().size());
		Player first = t.getPlayers().get(0);
		// No sort is set in this table, so row 1 is the second player in add order and removing it
		// leaves only the first.
		selectRow(PlayerPanel.class, 1);
		click(panel, "remove");
		assertEquals(List.of(first), t.getPlayers());
	}

	@Test
	void removeThePlayerSelectedInASortedList() throws Exception {
		Tournament t = create("Sorted");
		tab("Players");
		PlayerPanel panel = edt(() -> first(frame, PlayerPanel.class));
		click(panel, "add");
		click(panel, "add");
		// Before sorting, model order is add order: maes is model index 0 and claes model index 1.
		Player maes = t.getPlayers().get(0);
		Player claes = t.getPlayers().get(1);
		run(() -> {
			maes.setLastName("Maes");
			claes.setLastName("Claes");
			// sorted by last name, Claes comes first
			first(panel, JTable.class).getRowSorter().toggleSortOrder(1);
		});
		// After the ascending sort on last name, view row 0 is Claes, which is model index 1.
		// Selecting view row 0 therefore selects claes, and the added third player must not move
		// that selection.
		selectRow(PlayerPanel.class, 0);
		click(panel, "add");
		// the selection shown again after the add is still Claes
		JTable table = edt(() -> first(panel, JTable.class));
		// Read through the view, so a selection restored onto the wrong model row after the add
		// would show another name here.
		assertEquals("Claes", edt(() -> table.getValueAt(table.getSelectedRow(), 1)));
		Player added = t.getPlayers().get(2);
		click(panel, "remove");
		// The remove maps the view selection back to the model: claes at model index 1 goes, and
		// maes and the added player keep their order.
		assertEquals(List.of(maes, added), t.getPlayers());
	}

	@Test
	void addAndRemoveRoundsAndGamesAndEditMoves() throws Exception {
		Tournament t = create("Rounds");
		tab("Rounds");
		TournamentRoundPanel panel = edt(() -> first(frame, TournamentRoundPanel.class));
		// Two rounds are added, then the remove with index 0 drops one; the buttons with index 1
		// act on games, as the asserted sizes of rounds and games show.
		click(panel, "add");
		click(panel, "add");
		assertEquals(2, t.getRounds().size());
		run(() -> button(panel, "remove", 0).doClick());
		assertEquals(1, t.getRounds().size());
		Round round = t.getRounds().get(0);
		run(() -> button(panel, "add", 1).doClick());
		run(() -> button(panel, "add", 1).doClick());
		assertEquals(2, round.getGames().size());
		Game game = round.getGames().get(0);
		// Selects the first game, so the editor opened by the edit click works on game and its
		// board field must read 1.
		selectRow(TournamentRoundPanel.class, 0);
		answer(ChessBoard.class, board -> {
			assertEquals("1", ((JTextComponent) field(board.getRootPane(), "board")).getText());
			// Each move is two clicks at square centres, source then target, so four presses make
			// e4 and e5.
			press(board, Square.E2);
			press(board, Square.E4);
			press(board, Square.E7);
			press(board, Square.E5);
			// OK in the editor commits the moves, which the game then holds as e4 e5, space
			// separated and without move numbers.
			for (JButton b : UI.all(board.getRootPane(), JButton.class))
				if ("OK".equals(b.getText())) b.doClick();
		}, () -> button(panel, "edit", 0).doClick());
		assertEquals("e4 e5", game.getMoves());
		// Row 1 is the second game, the one the remove below drops; game, edited above, is row 0
		// and stays.
		selectRow(TournamentRoundPanel.class, 1);
		JTable games = edt(() -> first(panel, JTable.class));
		// Puts a cell of the second game into edit. Removing that game while the edit is open must
		// also end the edit, which isEditing checks at the end.
		assertTrue(edt(() -> games.editCellAt(1, 1)));
		run(() -> button(panel, "remove", 1).doClick());
		assertEquals(List.of(game), round.getGames());
		assertFalse(edt(games::isEditing));
	}

	@Test
	void resultEnteredInTheRoundReachesItsLiveBoard() throws Exception {
		Tournament t = create("Live");
		// The round is built outside the UI, set straight on the tournament and made its active
		// round, so the live tournament has a game for the live board created below.
		Round round = new RoundImpl();
		Game game = new GameImpl();
		game.setMoves("e4 e5");
		round.setGames(List.of(game));
		t.setRounds(List.of(round));
		t.setActiveRound(round);
		// Finds the live tournament for this tournament by identity; get() throws if the live
		// manager has none for it.
		DefaultLiveTournament live = ApplicationContext.getLiveManager().getLiveTournaments().stream()
				.filter(l -> l.getTournament() == t).findFirst().get();
		DefaultLiveBoard board = live.newLiveGame(1, new DGTEBoardId(9));
		live.add(board);
		String unknown = LiveGameMessage.RESULT_UNKNOWN.getMessage();
		// With no result on the game, the board's feedback text includes the unknown-result
		// message. Setting 1-0 on the game must remove it, which shows the board follows changes
		// made to the game.
		assertTrue(board.getFeedback().getText().contains(unknown));
		game.setResult("1-0");
		assertFalse(board.getFeedback().getText().contains(unknown), board.getFeedback().getText());
	}

	/**
	 * Clicks at the centre of a square, found as its top-left corner plus half the square size; a
	 * corner at x 120 with a size of 60 gives x 150. The event is passed straight to
	 * dispatchEvent, so no real mouse is used.
	 */
	private static void press(ChessBoard board, Square square) {
		int x = board.getSquareX(square) + board.getSquareSize() / 2;
		int y = board.getSquareY(square) + board.getSquareSize() / 2;
		board.dispatchEvent(new MouseEvent(board, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false));
	}

	/**
	 * Opens the Summary tab, clicks the named button on the TournamentPanel, and answers the
	 * JFileChooser it opens with the given file; approveSelection closes the chooser as an
	 * approving button would.
	 */
	private static void choose(String button, File file) throws Exception {
		tab("Summary");
		answer(JFileChooser.class, chooser -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		}, () -> button(first(frame, TournamentPanel.class), button, 0).doClick());
	}

	@Test
	void loadPairingFromPairTwoAndPgnThenSavePgn() throws Exception {
		Tournament t = create("Pairing");
		File p2 = dir.resolve("pairing.txt").toFile();
		// A tab-separated pairing file written in ISO-8859-1 with CRLF line ends: a title line, a
		// header, four players, a blank line, then one round line and two games that carry
		// results.
		Files.write(p2.toPath(), ("Test Open\r\nEindklassement\r\nN\tNaam\tELO\tFide\r\n"
				+ "1\tJanssens Jan\t1900\t2000\r\n2\tPeeters Piet\t1800\t0\r\n"
				+ "3\tMaes Marc\t1700\t1750\r\n4\tClaes Karel\t1600\t0\r\n\r\n"
				+ "Ronde 1, 3-11-2012\r\n"
				+ "1\tJanssens Jan\t2000\t0\tPeeters Piet\t1800\t0\t1-0\r\n"
				+ "2\tMaes Marc\t1750\t0\tClaes Karel\t1600\t0\t1/2-1/2\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		choose("load pairing", p2);
		// Loading adds all four players and a first round; its first game gets its white player, a
		// rating of 2000 and the result 1-0.
		assertEquals(4, t.getPlayers().size());
		Game first = t.getRounds().get(0).getGames().get(0);
		assertEquals("Janssens", first.getWhite().getLastName());
		assertEquals(Integer.valueOf(2000), first.getWhite().getRating());
		assertEquals("1-0", first.getResult());

		File pgn = dir.resolve("round2.pgn").toFile();
		// A PGN for round 2, game 1, tagged as Round 2.1, in which the first pairing's players
		// meet with colours swapped; loaded through the same button, it becomes the tournament's
		// second round.
		Files.writeString(pgn.toPath(), "[Event \"Test Open\"]\n[Round \"2.1\"]\n[White \"Peeters, Piet\"]\n"
				+ "[Black \"Janssens, Jan\"]\n[Result \"0-1\"]\n\n1. e4 e5 2. Nf3 Nc6 3. Bb5 0-1\n");
		choose("load pairing", pgn);
		Game second = t.getRounds().get(1).getGames().get(0);
		// Move numbers and the result are dropped: 1. e4 e5 2. Nf3 Nc6 3. Bb5 0-1 becomes the five
		// moves, separated by spaces.
		assertEquals("e4 e5 Nf3 Nc6 Bb5", second.getMoves());
		// the players of the pairing are matched by name, not added again
		assertSame(first.getBlack(), second.getWhite());
		// Still four players, so the names in the PGN were matched and not added again.
		assertEquals(4, t.getPlayers().size());

		// The chosen file has no extension, yet the output is read from out.pgn, so saving adds
		// the .pgn suffix.
		choose("save pgn", dir.resolve("out").toFile());
		String out = Files.readString(dir.resolve("out.pgn"));
		assertTrue(out.contains("[Round \"2.1\"]"), out);
		assertTrue(out.contains("[White \"Peeters, Piet\"]"), out);
		// The loaded PGN carried no ECO tag, so this tag is added by the save.
		assertTrue(out.contains("[ECO \"C60\"]"), out);
		assertTrue(out.contains("1. e4 e5 2. Nf3 Nc6 3. Bb5 0-1"), out);
		// games without moves stay out
		assertFalse(out.contains("Round \"1."), out);
	}

	@Test
	void preferencesKeepTheirValues() throws Exception {
		// Preferences is taken as the first item of the first menu. The lambda works on one of the
		// dialog's JButtons and uses getTopLevelAncestor to reach the dialog that holds the
		// fields.
		JMenuItem preferences = frame.getJMenuBar().getMenu(0).getItem(0);
		answer(JButton.class, any -> {
			java.awt.Container dialog = any.getTopLevelAncestor();
			((JTextComponent) field(dialog, "FTP server")).setText("127.0.0.1");
			((JTextComponent) field(dialog, "username")).setText("arbiter");
			button(dialog, "apply", 0).doClick();
		}, preferences::doClick);
		// Apply must already have reached the upload manager's FTP config while the dialog was
		// being handled.
		assertEquals("127.0.0.1", ApplicationContext.getUploadManager().getFTPConfig().getHostname());
		// A second opening of Preferences must show the username applied before; cancel closes the
		// dialog without changing anything.
		answer(JButton.class, any -> {
			java.awt.Container dialog = any.getTopLevelAncestor();
			assertEquals("arbiter", ((JTextComponent) field(dialog, "username")).getText());
			button(dialog, "cancel", 0).doClick();
		}, preferences::doClick);
	}

	@Test
	void aboutShowsTheRelease() throws Exception {
		// Found by its text, unlike Preferences above, which is taken by position; get() throws if
		// no About item exists.
		JMenuItem about = UI.all(frame.getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class).stream()
				.filter(i -> "About".equals(i.getText())).findFirst().get();
		List<Object> shown = new ArrayList<Object>();
		answer(JOptionPane.class, pane -> {
			shown.add(pane.getMessage());
			pane.setValue(JOptionPane.OK_OPTION);
		}, about::doClick);
		// Exactly one pane must have been shown, and its message must be the release version
		// itself.
		assertEquals(List.of(Release.version()), shown);
	}

	@Test
	void xhtmlPanelShowsItsPage() throws Exception {
		// UIXHTMLPanel.main opens its own frame titled HTML in this JVM. It is found among the
		// showing frames and disposed at the end so it does not stay open for later tests.
		UIXHTMLPanel.main(new String[0]);
		JFrame html = edt(() -> {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && "HTML".equals(f.getTitle())) return (JFrame) f;
			return null;
		});
		// Reads the text of the first h1 element in the panel's rendered document, which must be
		// Hello world.
		assertEquals("Hello world", edt(() -> first(html, XHTMLPanel.class).getDocument()
				.getElementsByTagName("h1").item(0).getTextContent()));
		run(html::dispose);
	}
}
