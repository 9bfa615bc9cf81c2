/*
 * Drives the whole program through ModuleRun, whose static helpers run code on the FX thread and
 * poll until a condition holds. All tests share one running program and its data in ./livechess,
 * so each relies on what earlier ones left: the tournament made in order 7 is the one order 8
 * expects back after a restart. Windows, menus, labels and fields are found by title, text and
 * style class, so a change to a UI text or style class breaks these lookups.
 */
package com.caldetor.livechess.ui;

import static com.caldetor.livechess.ui.ModuleRun.act;
import static com.caldetor.livechess.ui.ModuleRun.answer;
import static com.caldetor.livechess.ui.ModuleRun.fx;
import static com.caldetor.livechess.ui.ModuleRun.stage;
import static com.caldetor.livechess.ui.ModuleRun.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.LiveChessRelease;
import com.caldetor.livechess.api.LiveChessSettings;
import com.caldetor.livechess.api.model.SerialPortInfo;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.EBoardService;
import com.caldetor.livechess.api.services.SerialPortService;
import com.caldetor.livechess.api.services.TournamentService;
import com.caldetor.livechess.fx.LiveChess;
import com.caldetor.livechess.fx.controller.CaissaModuleInfoController;
import com.caldetor.livechess.fx.controller.EventInfoController;
import com.caldetor.livechess.fx.controller.GameInfoController;
import com.caldetor.livechess.fx.controller.LiveviewerController;
import com.caldetor.livechess.ui.menu.SerialPortInfoMenuItem;
import com.caldetor.livechess.ui.splash.SplashScreen;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javafx.collections.ListChangeListener;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The JavaFX program from its start, in development mode, one test per job in the order a user
 * would meet them; the last one quits.
 */
@TestMethodOrder(OrderAnnotation.class)
class ModuleMainTest {

	/**
	 * Title prefix of the main window; the full title adds the release version, and stage()
	 * matches by prefix.
	 */
	private static final String TITLE = "DGT LiveChess ";
	private static ModuleRun run;
	/**
	 * Texts the splash labels take, in order, added from the FX thread by the listeners set up in
	 * start.
	 */
	private static List<String> steps = new ArrayList<>();

	@BeforeAll
	static void start() throws Exception {
		// Set before getApplication and begin, so the program starts in development mode.
		run = new ModuleRun();
		run.setProperty(LiveChessSettings.DEVELOPMENT, true);
		run.getApplication();
		// records what every splash screen shows
		act(() -> Window.getWindows().addListener((ListChangeListener<Window>) c -> {
			while (c.next()) {
				for (Window w : c.getAddedSubList()) {
					if (w.getScene() != null && w.getScene().getRoot() instanceof SplashScreen) {
						for (Node n : ((SplashScreen) w.getScene().getRoot()).getChildren()) {
							if (n instanceof Label) {
								((Label) n).textProperty().addListener((o, a, b) -> steps.add(b));
							}
						}
					}
				}
			}
		}));
		// begin queues the module start on ModuleRun's own loop thread; the main window shows up
		// later, so it is polled for.
		run.begin();
		waitFor("main window", () -> stage(TITLE) != null);
	}

	private static Stage main() {
		return stage(TITLE);
	}

	/**
	 * Returns the first item with the given text in the menu with the given text, or null when
	 * there is none.
	 */
	private static MenuItem item(String menu, String item) {
		for (Menu m : ((MenuBar) main().getScene().getRoot().lookup(".menu-bar")).getMenus()) {
			for (MenuItem i : m.getItems()) {
				if (m.getText().equals(menu) && item.equals(i.getText())) {
					return i;
				}
			}
		}
		return null;
	}

	/** The number of items the sidebar shows at its top level. */
	private static int sidebar() {
		// Found by its sidebar style class; the count is 1 with no tournament and 2 with one.
		return ((TreeView<?>) main().getScene().getRoot().lookup(".sidebar")).getRoot().getChildren().size();
	}

	/**
	 * Only a visible label counts, so a hidden label with the same text is skipped.
	 */
	private static Label label(Scene scene, String text) {
		return (Label) scene.getRoot().lookupAll(".label").stream()
				.filter(n -> n instanceof Label && text.equals(((Labeled) n).getText()) && n.isVisible())
				.findFirst().orElse(null);
	}

	/** The text field that shows the text, or null. */
	private static TextField field(String text) {
		return (TextField) main().getScene().getRoot().lookupAll(".text-field").stream()
				.filter(n -> text.equals(((TextField) n).getText())).findFirst().orElse(null);
	}

	@Test
	@Order(1)
	void splashShowsTheStartStepsAndCloses() throws Exception {
		// The assertion message lists every text the splash showed.
		assertTrue(steps.contains("Loading translations"), steps::toString);
		assertTrue(fx(() -> Window.getWindows().stream().noneMatch(w -> w.getScene().getRoot() instanceof SplashScreen)));
	}

	@Test
	@Order(2)
	void mainWindowHasTitleMenusAndSidebar() throws Exception {
		// The version part is taken from the LiveChessRelease service, so the title is compared
		// whole.
		assertEquals(TITLE + ServiceAccess.get(LiveChessRelease.class).getFullVersion(), fx(() -> main().getTitle()));
		assertNotNull(fx(() -> item("File", "New tournament")));
		assertNotNull(fx(() -> item("Serial Ports", "Manage Serial Ports")));
		assertNotNull(fx(() -> item("Window", "About DGT LiveChess")));
		// A fresh start shows a single top-level sidebar item.
		assertEquals(1, (int) fx(() -> sidebar()));
	}

	@Test
	@Order(3)
	void newAndRemoveTournament() throws Exception {
		TournamentService tournaments = ServiceAccess.get(TournamentService.class);
		// as when the menu is clicked, the window has the focus
		waitFor("the window focused", () -> {
			main().requestFocus();
			return main().isFocused();
		});
		act(() -> item("File", "New tournament").fire());
		// One tournament adds one sidebar item.
		waitFor("a tournament", () -> tournaments.list().size() == 1 && sidebar() == 2);
		Tournament tournament = tournaments.list().get(0);
		// a second one, made after an edit in the editor's name field, is the one the editor shows
		waitFor("the editor's name field focused", () -> {
			field("new id").requestFocus();
			return field("new id").isFocused();
		});
		// After the rename, a field that reads "new id" can only belong to the tournament made
		// next.
		act(() -> tournament.setName("first"));
		act(() -> item("File", "New tournament").fire());
		waitFor("the new tournament in the editor", () -> field("new id") != null);
		// Remove acts on the tournament the editor shows, so only the second one goes.
		act(() -> item("File", "Remove tournament").fire());
		waitFor("the first one left", () -> tournaments.list().equals(List.of(tournament)));
		// Linking brings the first tournament into view, so the next Remove takes it.
		act(() -> ServiceAccess.get(LiveChess.class).link(tournament));
		act(() -> item("File", "Remove tournament").fire());
		waitFor("no tournament", () -> tournaments.list().isEmpty() && sidebar() == 1);
		// Removal also deletes the tournament's directory, named by its UUID.
		assertFalse(new File(run.getDirectory(), "tournament/" + tournament.entityUUID()).exists());
	}

	@Test
	@Order(4)
	void serialPortsMenuListsThePresentPorts() throws Exception {
		SerialPortService ports = ServiceAccess.get(SerialPortService.class);
		// Polled, since the menu follows the port list as ports come and go; the present ports and
		// the menu are read anew each time.
		waitFor("a menu item per present port", () -> {
			long present = ports.list().stream().filter(SerialPortInfo::isPresent).count();
			Menu menu = (Menu) item("Serial Ports", "Manage Serial Ports").getParentMenu();
			return menu.getItems().stream().filter(i -> i instanceof SerialPortInfoMenuItem).count() == present;
		});
	}

	@Test
	@Order(5)
	void aboutOpensTheServedDocumentation() throws Exception {
		act(() -> item("Window", "About DGT LiveChess").fire());
		// A 200 answer from the local web server shows the documentation is being served once
		// About has been fired.
		HttpURLConnection page = (HttpURLConnection) new URL("http://localhost:1982/doc/index.html").openConnection();
		assertEquals(200, page.getResponseCode());
	}

	@Test
	@Order(6)
	void uncaughtErrorsGoToTheLog() throws Exception {
		// The exception is thrown on a plain thread with no handler of its own; the test then
		// expects its text in the one file under log.
		Thread thread = new Thread(() -> { throw new IllegalStateException("uncaught in a test"); });
		thread.start();
		thread.join();
		File[] logs = new File(run.getDirectory(), "log").listFiles();
		assertEquals(1, logs.length);
		assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("uncaught in a test"));
	}

	@Test
	@Order(7)
	void altClickEditsALabelAndSaveWritesI18n() throws Exception {
		act(() -> item("File", "New tournament").fire());
		waitFor("a tournament", () -> ServiceAccess.get(TournamentService.class).list().size() == 1);
		// Linking these controllers shows their labels, so their keys are looked up too and land
		// in the saved file.
		act(() -> List.of(LiveviewerController.class, CaissaModuleInfoController.class, EventInfoController.class,
				GameInfoController.class).forEach(ServiceAccess.get(LiveChess.class)::link));
		act(() -> ServiceAccess.get(LiveChess.class).link(ServiceAccess.get(TournamentService.class).list().get(0)));
		waitFor("the Name label", () -> label(main().getScene(), "Name") != null);
		act(() -> {
			Label name = label(main().getScene(), "Name");
			// A single primary-button click with altDown set, the gesture that opens the setting
			// editor for the label.
			Event.fireEvent(name, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
					false, false, true, false, true, false, false, false, false, false, null));
		});
		waitFor("the setting editor", () -> stage("Settings for ") != null);
		String key = fx(() -> {
			Stage editor = stage("Settings for ");
			editor.getScene().getRoot().lookupAll(".button").stream()
					.filter(n -> "Save".equals(((Labeled) n).getText())).findFirst().map(Button.class::cast).get().fire();
			// The label's key is whatever follows the title prefix "Settings for ".
			return editor.getTitle().substring("Settings for ".length());
		});
		waitFor("the editor to close", () -> stage("Settings for ") == null);
		// i18n.xml in the working directory is deleted when ModuleRun is created, so what it holds
		// was written in this run.
		String saved = new String(Files.readAllBytes(new File("i18n.xml").toPath()));
		assertTrue(saved.contains("<setting key=\"" + key + "\">"), key);
		assertTrue(saved.contains("<setting key=\"attribute:tournament:name\">"), saved);
		// every label looked up so far has an entry in the bundled i18n.xml
		String bundled = new String(ModuleMain.class.getResourceAsStream("i18n.xml").readAllBytes(), StandardCharsets.UTF_8);
		// Each match includes the quotes, so a key is found in the bundled file only whole, not as
		// part of a longer key.
		for (Matcher looked = Pattern.compile("key=\"[^\"]*\"").matcher(saved); looked.find();) {
			assertTrue(bundled.contains(looked.group()), looked.group() + " has no entry in the bundled i18n.xml");
		}
	}

	@Test
	@Order(8)
	void restartBringsTheDataBack() throws Exception {
		// A tournament, a board and the port list are taken before the restart and expected again
		// from the services of the new start.
		UUID tournament = ServiceAccess.get(TournamentService.class).list().get(0).entityUUID();
		ServiceAccess.get(EBoardService.class).resource("12345");
		List<String> ports = ServiceAccess.get(SerialPortService.class).list().stream().map(SerialPortInfo::getDevice).sorted().collect(Collectors.toList());
		Stage before = fx(ModuleMainTest::main);
		act(() -> item("File", "Restart").fire());
		// The new main window can appear before every service is back, so the serial port service
		// is polled for as well.
		waitFor("a new main window", () -> main() != null && main() != before && ServiceAccess.get(SerialPortService.class) != null);
		assertNotNull(ServiceAccess.get(TournamentService.class).getTournament(tournament));
		assertNotNull(ServiceAccess.get(EBoardService.class).get("12345"));
		List<String> after = ServiceAccess.get(SerialPortService.class).list().stream().map(SerialPortInfo::getDevice).sorted().collect(Collectors.toList());
		// containsAll, since the new start may find more ports than before.
		assertTrue(after.containsAll(ports), ports + " " + after);
	}

	@Test
	@Order(9)
	void closeAndQuitAskThenEndTheProgram() throws Exception {
		Stage stage = fx(ModuleMainTest::main);
		// Sent through runLater rather than fx, because the confirmation dialog keeps the call
		// open until a button is pressed, which answer does from this thread.
		javafx.application.Platform.runLater(() -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
		// Cancel must leave the program running, shown by the stage still showing.
		assertEquals("Are you sure you want to quit ?", answer("Quit DGT LiveChess", ButtonType.CANCEL));
		assertTrue(fx(stage::isShowing));
		javafx.application.Platform.runLater(() -> item("File", "Quit").fire());
		answer("Quit DGT LiveChess", ButtonType.OK);
		// Quit ends the module loop thread; after waiting up to 30 seconds the loop must be over
		// and no module left.
		run.loop.join(30000);
		assertFalse(run.loop.isAlive());
		assertNull(run.module());
	}
}
