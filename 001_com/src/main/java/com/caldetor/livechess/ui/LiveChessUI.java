/*
 * Main window of the application. A sidebar of category items sits above a detail area that can be
 * hidden, and a split pane puts them beside a center area. That area shows one controller view at
 * a time, and each view is built on first use and kept for reuse. The file menu's add and delete
 * tournament actions run API operations through the LiveChess service. On completion they update
 * the sidebar selection or the shown controller, and the delete item is enabled only while a
 * tournament is shown.
 */
package com.caldetor.livechess.ui;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.LiveChessRelease;
import com.caldetor.livechess.api.error.LiveChessError;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.fx.LiveChess;
import com.caldetor.livechess.fx.LiveChessLayout;
import com.caldetor.livechess.fx.controller.TournamentController;
import com.caldetor.livechess.operations.tournament.CreateTournament;
import com.caldetor.livechess.operations.tournament.RemoveTournament;
import com.caldetor.livechess.ui.main.CaissaItem;
import com.caldetor.livechess.ui.main.CategoryItem;
import com.caldetor.livechess.ui.main.EBoardsItem;
import com.caldetor.livechess.ui.main.EventItem;
import com.caldetor.livechess.ui.main.GamesItem;
import com.caldetor.livechess.ui.main.TournamentsItem;
import com.caldetor.livechess.ui.menu.FileMenu;
import com.caldetor.livechess.ui.menu.SerialPortMenu;
import com.caldetor.livechess.ui.menu.WindowMenu;
import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.WindowComponent;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.javafx.tree.Sidebar;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

public class LiveChessUI implements WindowComponent {

	private SplitPane pane = new SplitPane();
	private Sidebar sideBar = new Sidebar();
	private StackPane center = new StackPane();
	private StringProperty title = new SimpleStringProperty();
	private BorderPane detail = new BorderPane();
	private MenuBar menu;
	private Class<? extends FXNodeUI> currentController;
	private FXNodeUI controller;
	private MenuItem deleteTournament;
	private Tournament tournament;
	private TournamentsItem tournaments;
	/**
	 * Each controller class is built once, and its instance and view are kept for later switches.
	 */
	private Map<Class<? extends FXNodeUI>, ControllerUI> cache = new HashMap<>();
	private boolean forceClose;

	public LiveChessUI() {
		FileMenu file;
		menu = new MenuBar(
				file = new FileMenu(),
				new SerialPortMenu(),
				new WindowMenu());
		// Starts disabled; showController enables it when a tournament is shown.
		deleteTournament = file.getDeleteTournament();
		deleteTournament.setDisable(true);
		// After removal the tournament controller is reset to no tournament, which disables this
		// item again.
		deleteTournament.setOnAction(event -> 
		ServiceAccess.get(LiveChess.class)
		.execute(new RemoveTournament(tournament))
		.complete(() -> showController(TournamentController.class, null)));
		file.getAddTournament().setOnAction(event -> {
			CreateTournament api = new CreateTournament();
			ServiceAccess.get(LiveChess.class)
			.execute(api)
			.complete(() -> {
				// the sidebar takes only a selection made while it has focus as a choice
				sideBar.requestFocus();
				sideBar.getSelectionModel().select(tournaments.find(api.getTournament()));
			});
		});
		LiveChessRelease release = ServiceAccess.get(LiveChessRelease.class);
		String version = release.getFullVersion();
		title.set("DGT LiveChess " + version);
	}

	@Override
	public void forceClose() {
		forceClose = true;
	}

	@Override
	public boolean isForceClose() {
		return forceClose;
	}
	
	@Override
	public boolean isResizable() {
		return true;
	}

	@Override
	public StringProperty title() {
		return title;
	}

	@Override
	public BorderPane ui(Layout layout) {

		ScrollPane scrollPane = new ScrollPane(sideBar);
		scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
		scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
		scrollPane.setBackground(new Background(new BackgroundFill(Color.LIGHTGRAY, null, null)));
		scrollPane.setFitToWidth(true);
		scrollPane.setFitToHeight(true);

		VBox vbox = new VBox(scrollPane, detail);
		detail.setVisible(false);
		detail.getStyleClass().add("detail");
		VBox.setVgrow(scrollPane, Priority.ALWAYS);
		VBox.setVgrow(detail, Priority.ALWAYS);
		pane.getItems().setAll(vbox, center);
		pane.setDividerPositions(0.28);
		pane.setPrefHeight(600);
		pane.setPrefWidth(1100);
		center.getStyleClass().add("center");

		// The tournaments item is kept so a newly created tournament can be found and selected.
		sideBar.setItems(Arrays.asList(new CategoryItem[] { new EBoardsItem(), new CaissaItem(), new GamesItem(), tournaments = new TournamentsItem(), new EventItem(), }));

		// Example: sidebar width 300 with insets of 10 per side gives 280; with a pane height of
		// 500 the cap is 250, so detail is 250 high. A hidden detail gets 0.
		BorderPane border = new BorderPane(pane) {

			@Override
			protected void layoutChildren() {
				// the detail area is kept square to the sidebar width, capped at half the height
				double w = sideBar.getWidth();
				Insets i = sideBar.getInsets();
				double h = detail.isVisible() ? w - i.getLeft() - i.getRight() : 0;
				double sh = pane.getHeight() / 2;
				h = Math.min(h, sh);
				detail.setMinHeight(h);
				detail.setPrefHeight(h);
				detail.setMaxHeight(h);
				super.layoutChildren();		
			}

		};
		// On platforms with a system menu bar, the menus appear there and not inside the window.
		menu.useSystemMenuBarProperty().set(true);
		border.setTop(menu);

		return border;
	}

	@Override
	public boolean allowClose() {
		// Quitting goes through the confirmation in quit(), which shuts down the context itself.
		// Returning false cancels the close request either way.
		ServiceAccess.get(LiveChess.class)
		.quit()
		;
		return false;
	}

	@Override
	public void close() {
	}

	public void showController(Class<? extends FXNodeUI> type, Object target) {
		if (type != currentController) {
			// The view is switched only when its controller could be built; otherwise the current
			// one stays shown.
			ControllerUI cui = cache.computeIfAbsent(type, ControllerUI::new);
			if (cui.target != null) {
				currentController = type;
				controller = cui.target;
				center.getChildren().setAll(cui.ui);
			}
		}
		// A Tournament target is set on the tournament controller and enables delete. Any other
		// target clears the tournament only when the tournament controller is shown.
		if (target instanceof Tournament) {
			tournament = (Tournament)target;
			((TournamentController) controller).tournamentProperty().set(tournament);
			deleteTournament.setDisable(false);
		} else if (controller instanceof TournamentController) {
			tournament = null;
			((TournamentController)controller).tournamentProperty().set(null);
			deleteTournament.setDisable(true);
		}		
	}

	public void detail(Node node) {
		detail.setCenter(node);
		detail.setVisible(node != null);
	}

	private static class ControllerUI {

		private FXNodeUI target;
		private Node ui;

		public ControllerUI(Class<? extends FXNodeUI> type) {
			try {
				// Needs a public no-arg constructor; on failure the error is reported and target
				// stays null.
				target = type.newInstance();
				ui = target.ui(new LiveChessLayout(target));
			} catch (InstantiationException | IllegalAccessException e) {
				// technical error here..
				LiveChessError.errorCreatingUI(type, e);
			}
		}

	}

}
