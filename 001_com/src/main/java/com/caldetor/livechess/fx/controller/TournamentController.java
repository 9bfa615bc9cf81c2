/*
 * Builds the tabbed tournament editor, with tabs for tournament fields, players, rounds with their
 * pairings, e-boards and exporters, all driven by the single tournament property. Listeners
 * registered in the constructor carry changes along. A change to the rounds list recomputes the
 * round count and the current round number, which in turn picks the round whose pairings the table
 * shows. Most actions hand an APIService operation to FXAPI.execute and then clear the matching
 * selection. ui(layout) builds the controls and assigns boardControl, uiWhite and uiBlack, so
 * actions that move focus to those inputs depend on it having run first.
 */
package com.caldetor.livechess.fx.controller;

import com.caldetor.chess.javafx.MappedObservableList;
import com.caldetor.chess.javafx.dnd.DragAndDrop;
import com.caldetor.chess.javafx.dnd.TableCellDragAndDropAdapter;
import com.caldetor.chess.javafx.ui.UICommon;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.entity.fx.EntityProperty;
import com.caldetor.entity.fx.FXObjectProperty;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.PopupCallback;
import com.caldetor.livechess.api.constants.TournamentRules;
import com.caldetor.livechess.api.model.EBoardInfo;
import com.caldetor.livechess.api.model.ExporterInfo;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Player;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.APIService;
import com.caldetor.livechess.api.services.EBoardService;
import com.caldetor.livechess.api.services.Exporter;
import com.caldetor.livechess.fx.AttributeColumnUI;
import com.caldetor.livechess.fx.FXAPI;
import com.caldetor.livechess.fx.FormatterTableCellUI;
import com.caldetor.livechess.fx.LCUI;
import com.caldetor.livechess.fx.LiveChess;
import com.caldetor.livechess.fx.SpaceUI;
import com.caldetor.livechess.fx.TableActionColumn;
import com.caldetor.livechess.fx.converter.UIConverters;
import com.caldetor.livechess.fx.formatter.PlayerFormatter;
import com.caldetor.livechess.fx.formatter.UIFormatters;
import com.caldetor.livechess.service.exporter.cloud.CloudExporter;
import com.caldetor.livechess.service.exporter.filesystem.FilesystemExporter;
import com.caldetor.ui.core.ColumnUI;
import com.caldetor.ui.core.ControlUI;
import com.caldetor.ui.core.FXMenuItemUI;
import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.UIView;
import com.caldetor.ui.core.action.UIAction;
import com.caldetor.ui.core.action.UIValueAction;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.OptionSupplier;
import com.caldetor.ui.javafx.controls.ButtonUI;
import com.caldetor.ui.javafx.controls.LabelUI;
import com.caldetor.ui.javafx.controls.TabUI;
import com.caldetor.ui.javafx.controls.TextUI;
import com.caldetor.ui.javafx.layout.GridLayoutUI;
import com.caldetor.ui.javafx.layout.HorizontalLayoutUI;
import com.caldetor.ui.javafx.layout.VerticalLayoutUI;
import com.caldetor.ui.javafx.menu.MenuButtonUI;
import com.caldetor.ui.javafx.menu.MenuUI;
import com.caldetor.ui.javafx.table.TableUI;
import com.caldetor.ui.util.selection.SelectionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;

public class TournamentController extends TabUI implements FXNodeUI {

	private static Logger LOGGER = Logger.getLogger(TournamentController.class.getName());

	/**
	 * Root entity that external code sets through tournamentProperty; every list and property
	 * below is derived from it.
	 */
	private final EntityProperty<Tournament> tournament = new EntityProperty<>(this, "tournament");
	/**
	 * Round currently shown in the rounds tab, chosen by updateRound from the 1-based
	 * currentRound.
	 */
	private final EntityProperty<Round> round = new EntityProperty<>(this, "round");
	/**
	 * Round count typed by the user; a change is sent to APIService.setNumberOfRounds by the
	 * constructor listener.
	 */
	private final ObjectProperty<Integer> numberOfRounds = new SimpleObjectProperty<>(this, "numberOfRounds");
	private final ObjectProperty<Integer> currentRound = new SimpleObjectProperty<>(this, "currentRound");

	/**
	 * Players picked in the pairing inputs for the next pairing; they are cleared whenever the
	 * round changes or the player leaves the tournament.
	 */
	private final ObjectProperty<Player> white = new SimpleObjectProperty<>(this, "white");
	private final ObjectProperty<Player> black = new SimpleObjectProperty<>(this, "black");
	/**
	 * Tracks which pairings of the current round are checked; its size drives the enabled state of
	 * the pairing actions.
	 */
	private final SelectionManager<Pairing> selectedPairings = new SelectionManager<Pairing>(
			round.listProperty(Round.PAIRINGS));

	/**
	 * Built from the tournament's EBOARDS list, with info turning each serial number into an
	 * EBoardInfo and getSerialNr mapping back, so boards.add and boards.removeAll in this class go
	 * through it.
	 */
	private final ObservableList<EBoardInfo> boards = new MappedObservableList<>(
			tournament.listProperty(Tournament.EBOARDS), this::info, info -> info.getSerialNr());
	
	private final ObservableList<ExporterInfo> exporters = tournament.listProperty(Tournament.EXPORTERS);
	
	
	private final SelectionManager<ExporterInfo> selectedExporters = new SelectionManager<>(
			tournament.listProperty(Tournament.EXPORTERS));
	
	
	private final SelectionManager<EBoardInfo> selectedBoards = new SelectionManager<>(boards);
	/**
	 * Board chosen in the board input but not yet added; addBoard consumes and resets it.
	 */
	private final ObjectProperty<EBoardInfo> board = new SimpleObjectProperty<>(this, "board");

	private UIAction importPairings = UIAction.call(this, "importPairings", this::importPairings);
	private void importPairings(UIView view) {
		// Imports pairings into the currently shown round.
		FXAPI.execute(view,ServiceAccess.get(APIService.class).importPairings(round.get()));
	}
	
	private UIAction exportPairings= UIAction.call(this, "exportPairings", this::exportPairings);
	/**
	 * Exports only the checked pairings to PGN, then clears the selection.
	 */
	private void exportPairings(UIView view) {
		FXAPI.execute(view,ServiceAccess.get(APIService.class).exportPairingToPGN(selectedPairings.getItems()));
		selectedPairings.getItems().clear();
	}

	private UIAction exportGames= UIAction.call(this, "exportGames", this::exportGames);
	/**
	 * Gathers the pairings of every round in round order and exports them to PGN together.
	 */
	private void exportGames(UIView view) {
		
		List<Pairing> list = new ArrayList<>();
		for (Round round:tournament.get().getRounds()) {
			list.addAll(round.getPairings());
		}
		
		FXAPI.execute(view,ServiceAccess.get(APIService.class).exportPairingToPGN(list));
	}
	private UIAction removeBoard = UIAction.call(this, "removeBoard", this::removeBoard);

	private void removeBoard(UIView view) {
		// Removes the checked boards through the mapped list.
		boards.removeAll(selectedBoards.getItems());
	}

	private UIValueAction<Pairing> manageGame = UIValueAction.call(this, "manageGame", this::manageGame);

	/**
	 * Opens the pairing window for the pairing whose result link was clicked.
	 */
	private void manageGame(UIView view, Pairing pairing) {
		PairingWindow.show(pairing, null);
	}

	private UIAction addBoard = UIAction.call(this, "addBoard", this::addBoard);

	/**
	 * With nothing chosen, a "-" placeholder board is added instead. The input is then reset and
	 * refocused so the next board can be entered straight away.
	 */
	private void addBoard(UIView view) {
		EBoardInfo info = board.get();
		if (info == null) {
			info = info("-");
		}
		boards.add(info);
		board.set(null);
		boardControl.requestFocus();
	}

	/**
	 * Field initializers run before this body whatever their position in the class, so the actions
	 * declared further down already exist when their disable bindings are made here.
	 */
	public TournamentController() {
		// Update round
		tournament.listProperty(Tournament.ROUNDS).addListener((ListChangeListener<Round>) l -> Platform.runLater(this::updateCurrentRoundNr));

		currentRound.addListener(l -> updateRound());

		// Each of these actions is disabled while its selection is empty, because it would have
		// nothing to act on.
		removeRecording.disableProperty().bind(selectedPairings.sizeProperty().isEqualTo(0));
		startRecording.disableProperty().bind(selectedPairings.sizeProperty().isEqualTo(0));
		stopRecording.disableProperty().bind(selectedPairings.sizeProperty().isEqualTo(0));
		removePairings.disableProperty().bind(selectedPairings.sizeProperty().isEqualTo(0));
		exportPairings.disableProperty().bind(selectedPairings.sizeProperty().isEqualTo(0));
		removeBoard.disableProperty().bind(selectedBoards.sizeProperty().isEqualTo(0));
		removeExporter.disableProperty().bind(selectedExporters.sizeProperty().isEqualTo(0));
		
		// A new round count is applied to the tournament. If the operation is cancelled, the field
		// falls back to the real number of rounds; on completion the shown round is refreshed.
		numberOfRounds.addListener(l -> {
			Tournament t = tournament.get();
			if (t != null) {
				Platform.runLater(() -> FXAPI.execute(ui(),
						ServiceAccess.get(APIService.class).setNumberOfRounds(t, numberOfRounds.get()))
								.cancel(() -> numberOfRounds.set(tournament.get(Tournament.ROUNDS).size()))
								.complete(this::updateRound));
			}
		});

		// Drops a pending white or black choice once that player is no longer in the tournament's
		// player list.
		tournament.listProperty(Tournament.PLAYERS).addListener((ListChangeListener<Player>) c -> {
			if (!c.getList().contains(white.get())) {
				white.set(null);
			}
			if (!c.getList().contains(black.get())) {
				black.set(null);
			}
		});

		// After the tournament changes, the board input is reset if its value already belongs to
		// the board list. This runs deferred so the check sees the new list.
		tournament.addListener(l -> Platform.runLater(() -> {
			if (boards.contains(board.get())) {
				board.set(null);
			}
		}));

		// A pending white/black choice belongs to one round, so switching rounds discards it.
		round.addListener((observable, oldValue, newValue) -> {
			white.set(null);
			black.set(null);
		});
		
		// While any exporter in the list is a CloudExporter, the add-cloud action stays disabled;
		// the state is recomputed on every change to the list.
		exporters.addListener((ListChangeListener<ExporterInfo>) c -> {
			boolean cloud = false;
			for (ExporterInfo info:c.getList()) {
				cloud |= info.getExporter() instanceof CloudExporter;
			}
			addCloudExporter.disableProperty().set(cloud);			
		});
	}

	private UIAction removePairings = UIAction.call(this, "removePairings", this::removePairings);

	/**
	 * Removes the checked pairings from the current round and clears the selection.
	 */
	private void removePairings(UIView view) {
		FXAPI.execute(view, ServiceAccess.get(APIService.class).removePairings(round.get(), selectedPairings.getItems()));
		selectedPairings.getItems().clear();
	}

	private UIAction startRecording = UIAction.call(this, "startRecording", this::startRecording);

	/**
	 * Starts recording for the checked pairings, then clears the selection.
	 */
	private void startRecording(UIView e) {
		FXAPI.execute(e, ServiceAccess.get(APIService.class).startRecording(selectedPairings.getItems()));
		selectedPairings.getItems().clear();
	}

	private UIAction stopRecording = UIAction.call(this, "stopRecording", this::stopRecording);

	/**
	 * Stops recording for the checked pairings, then clears the selection.
	 */
	private void stopRecording(UIView e) {
		FXAPI.execute(e, ServiceAccess.get(APIService.class).stopRecording(selectedPairings.getItems()));
		selectedPairings.getItems().clear();
	}

	private UIAction removeRecording = UIAction.call(this, "removeRecording", this::removeRecording);

	/**
	 * Removes the recordings of the checked pairings, then clears the selection.
	 */
	private void removeRecording(UIView e) {
		FXAPI.execute(e, ServiceAccess.get(APIService.class).removeRecording(selectedPairings.getItems()));
		selectedPairings.getItems().clear();
	}
	
	private UIAction removeExporter = UIAction.call(this, "removeExporter", this::removeExporter);
	/**
	 * Removes the checked exporters from the tournament and clears the exporter selection.
	 */
	private void removeExporter(UIView e) {
		FXAPI.execute(e, ServiceAccess.get(APIService.class).removeExporters(tournament.get(),selectedExporters.getItems()));
		selectedExporters.getItems().clear();
	}

	private UIAction addFilesystemExporter = UIAction.call(this, "addFilesystemExporter", this::addFilesystemExporter);
	/**
	 * Opens a dialog that creates a filesystem exporter for the current tournament.
	 */
	private void addFilesystemExporter(UIView view) {
		ServiceAccess.get(LiveChess.class).dialog(view, new FilesystemExporterControlUI(tournament.get()));
	}

	private UIAction addCloudExporter = UIAction.call(this, "addCloudExporter", this::addCloudExporter);
	/**
	 * Adds a new cloud exporter to the tournament; the constructor's exporter listener then
	 * disables this action.
	 */
	private void addCloudExporter(UIView view) {
		Tournament t = tournament.get();
		FXAPI.execute(ui(), ServiceAccess.get(APIService.class).addExporter(t,new CloudExporter()));
	}

	
	private UIValueAction<ExporterInfo> manageExporter =new UIValueAction.Call<ExporterInfo>(this, "manageExporter", this::manageExporter);
	/**
	 * Filesystem exporters open their edit dialog and cloud exporters are updated in place; an
	 * exporter of any other type does nothing.
	 */
	private void manageExporter(UIView view,ExporterInfo value) {
		Exporter exporter = value.getExporter();
		if (exporter instanceof FilesystemExporter) {
			ServiceAccess.get(LiveChess.class).dialog(view, new FilesystemExporterControlUI((FilesystemExporter) exporter));
		}

		else if (exporter instanceof CloudExporter) {
			((CloudExporter) exporter).update();
		}
	}

	private UIValueAction<ExporterInfo> linkExporter =new UIValueAction.Call<ExporterInfo>(this, "linkExporter", this::linkExporter);
	/**
	 * Both callbacks switch to the FX application thread with runLater before touching the UI, so
	 * they work from whichever thread the exporter calls them on.
	 */
	private void linkExporter(UIView view,ExporterInfo value) {
		value.getExporter().show(new PopupCallback() {
			@Override
			public void showMessage(String message) {
				Platform.runLater(() -> UICommon.error(TournamentController.this.ui().getScene(),"Error visiting Exporter",message,null));
			}

			@Override
			public void showLink(String url) {
				LOGGER.info(String.format("Opening link %s",url));
				Platform.runLater(() -> ServiceAccess.get(LiveChess.class).showDocument(url));
			}
		});					
			
	}
	
	private UIAction addPairing = UIAction.call(this, "addPairing", this::addPairing);

	/**
	 * The pairing is built from the current inputs before they are cleared. Under SIMUL rules
	 * white stays selected and focus goes to black, so the same white player can be paired again
	 * quickly. Under other rules both inputs are cleared and focus returns to white.
	 */
	private void addPairing(UIView e) {
		Pairing pairing = new Pairing();
		pairing.setWhite(white.get());
		pairing.setBlack(black.get());
		black.set(null);
		if (tournament.get().getRules() != TournamentRules.SIMUL) {
			white.set(null);
			uiWhite.requestFocus();
		} else {
			uiBlack.requestFocus();
		}
		FXAPI.execute(e, ServiceAccess.get(APIService.class).addPairings(round.get(), Collections.singleton(pairing)));
	}

	private UIAction detectBoards = UIAction.call(this, "detectBoards", this::detectBoards);

	/**
	 * Opens the serial-number detection window for the current tournament.
	 */
	private void detectBoards(UIView view) {
		DetectSerialNrController.show(tournament.get());
	}

	private ListEditUI<Player> playerListController = new ListEditUI<>(PlayerFormatter.DEFAULT,
			tournament.listProperty(Tournament.PLAYERS));

	private PlayerControl playerController = new PlayerControl();

	/**
	 * The list filter is cleared before adding. The name is numbered from the list size: with 3
	 * players the new one is "Player 4". After a deletion a number can repeat, for example
	 * deleting one of three leaves two, and the next is "Player 3" again.
	 */
	private void addPlayer(UIView view) {
		playerListController.getFilter().property().setValue(null);
		Player player = Player.newInstance();
		player.setLastName("Player " + (tournament.get(Tournament.PLAYERS).size() + 1));
		tournament.get(Tournament.PLAYERS).add(player);
		playerListController.select(player);
	}

	/**
	 * Deletes every player selected in the player list through APIService.
	 */
	private void removePlayers(UIView view) {
		APIOperation api = ServiceAccess.get(APIService.class).deletePlayers(tournament.get(),
				playerListController.selectedItems());
		FXAPI.execute(view, api);
	}

	/**
	 * "-" is turned into a local placeholder board; any other serial number is looked up in
	 * EBoardService.
	 */
	private EBoardInfo info(String nr) {
		if ("-".equals(nr)) {
			return EBoardInfo.newInstance("-");
		}
		EBoardService service = ServiceAccess.get(EBoardService.class);
		return service.get(nr);
	}

	/**
	 * When currentRound is unset, zero or beyond the round count, it jumps to the last round that
	 * has pairings. With 5 rounds and pairings only in rounds 1 and 3, it becomes 3; with no
	 * pairings at all it becomes 1. When the current number is still valid, only the shown round
	 * is refreshed.
	 */
	private void updateCurrentRoundNr() {
		List<Round> rounds = tournament.get(Tournament.ROUNDS);
		int size = rounds.size();
		numberOfRounds.set(size);
		if (currentRound.get() == null || currentRound.get() > size || currentRound.get() == 0) {
			int last = 1;
			for (int i = 0; i < size; i++) {
				if (rounds.get(i).getPairings().size() > 0) {
					last = i + 1;
				}
			}
			currentRound.set(last);
		} else {
			updateRound();
		}
	}

	/**
	 * Converts the 1-based currentRound to a list index, with null treated as the first round. An
	 * out-of-range index, for example any index when there are no rounds, leaves round unchanged.
	 */
	private void updateRound() {
		List<Round> rounds = tournament.get(Tournament.ROUNDS);
		Integer index = currentRound.get();
		if (index != null) {
			index = index - 1;
		} else {
			index = 0;
		}
		if (index >= 0 && index < rounds.size()) {
			round.set(rounds.get(index));
		}
	}

	/**
	 * Offers the round numbers 1..n that pass the filter, or nothing when no tournament is set.
	 */
	public List<Integer> possibleRounds(OptionSupplier.Filter<Integer> filter) {
		if (tournament.get() == null) {
			return Collections.emptyList();
		}
		int l = tournament.get(Tournament.ROUNDS).size();
		List<Integer> retv = new ArrayList<Integer>(l);
		for (int i = 0; i < l; i++) {
			if (filter == null || filter.matches(i + 1)) {
				retv.add(i + 1);
			}
		}

		return retv;
	}

	/**
	 * Under SIMUL rules every player is offered and the filter is ignored. Otherwise a player is
	 * excluded if they are in any pairing of the current round or already chosen as white or
	 * black. With players A, B, C and D, a pairing A-B and white set to C, only D is offered.
	 * Results come from a set, so list order is not kept.
	 */
	public List<Player> pairablePlayers(OptionSupplier.Filter<Player> filter) {
		Tournament t = tournament.get();
		if (t == null) {
			return Collections.emptyList();
		}
		
		if (t.getRules() == TournamentRules.SIMUL) {
			return t.getPlayers();
		}
		
		List<Player> playing = new ArrayList<>();
		if (round.get() != null) {
			for (Pairing p : round.get(Round.PAIRINGS)) {
				Player player = p.getWhite();
				if (player != null) {
					playing.add(player);
				}
				player = p.getBlack();
				if (player != null) {
					playing.add(player);
				}
			}
		}
		Player player = white.get();
		if (player != null) {
			playing.add(player);
		}
		player = black.get();
		if (player != null) {
			playing.add(player);
		}
		Set<Player> players = tournament.get(Tournament.PLAYERS).stream().filter(p -> filter == null || filter.matches(p)).collect(Collectors.toSet());
		players.removeAll(playing);
		return new ArrayList<>(players);
	}

	/**
	 * Offers the boards known to EBoardService that are not yet in this tournament and pass the
	 * filter.
	 */
	public List<EBoardInfo> possibleBoards(OptionSupplier.Filter<EBoardInfo> filter) {
		EBoardService service = ServiceAccess.get(EBoardService.class);
		Set<EBoardInfo> boards = new HashSet<>(this.boards);
		return service.list().stream()
				.filter(e -> !boards.contains(e) && (filter == null 
						|| filter.matches(e)))
				.collect(Collectors.toList());
	}

	/**
	 * Assigned in ui(layout); addBoard and addPairing move focus to these inputs.
	 */
	private ControlUI<EBoardInfo> boardControl;
	private ControlUI<Player> uiWhite, uiBlack;

	/**
	 * Builds the five tabs in order: tournament, players, rounds, e-boards and exporters, then
	 * wires drag and drop between the pairing cells and the white/black inputs.
	 */
	@Override
	public TabPane ui(Layout layout) {

		// Tournament data
		GridLayoutUI tournamentTab = new GridLayoutUI().align(Pos.BASELINE_LEFT);
		row(tournamentTab.row(), tournament.property(Tournament.NAME));
		row(tournamentTab.row(), tournament.property(Tournament.DESCRIPTION));
		row(tournamentTab.row(), tournament.property(Tournament.LOCATION));
		row(tournamentTab.row(), tournament.property(Tournament.COUNTRY));
		row(tournamentTab.row(), tournament.property(Tournament.RULES));
		row(tournamentTab.row(), tournament.property(Tournament.CHESS960));
		row(tournamentTab.row(), tournament.property(Tournament.TIMECONTROL));
		// The round count input edits numberOfRounds, not the tournament, so changes pass through
		// the constructor listener.
		tournamentTab.row(new LabelUI(this, numberOfRounds.getName()), LCUI.input(numberOfRounds, UIConverters.INTEGER));
		
		tournamentTab.row().add(new SpaceUI()).vgrow();
		
		MenuButtonUI tournamentMenu = new MenuButtonUI("manage");
		tournamentMenu.add(new MenuUI(exportGames));

		HorizontalLayoutUI tournamentAdmin = new HorizontalLayoutUI().align(Pos.BASELINE_LEFT);
		tournamentAdmin.add(LCUI.spacer()).grow();
		tournamentAdmin.add(tournamentMenu);

		tournamentTab.row().skip().add(tournamentAdmin);

		// Player edit		
		HorizontalLayoutUI playerEdit = new HorizontalLayoutUI();
		playerEdit.add(playerListController);
		playerEdit.add(playerController).grow();
		// The detail editor shows a player only when exactly one is selected; with none or several
		// it is emptied and hidden.
		playerListController.selectedItems().addListener((ListChangeListener<Player>) l -> {
			int size = l.getList().size();
			if (size == 1) {
				playerController.property().setValue(l.getList().get(0));
			} else {
				playerController.property().setValue(null);
			}
			playerController.visibleProperty().set(size == 1);
		});

		playerController.visibleProperty().set(false);

		playerListController.add().setConsumer(this::addPlayer);
		playerListController.remove().setConsumer(this::removePlayers);

		// Round details and pairing
		GridLayoutUI roundDetails = new GridLayoutUI().align(Pos.BASELINE_LEFT);
		GridLayoutUI.UIRow currentRoundRow = roundDetails.row();
		currentRoundRow.add(new LabelUI(currentRound.getBean(), currentRound.getName()));
		// The combo box offers round numbers from possibleRounds and writes the choice into
		// currentRound, which switches the shown round.
		currentRoundRow.add(LCUI.comboBox(currentRound, this::possibleRounds)).hgrow();
		row(roundDetails.row(), round.property(Round.DATE));

		TableUI<Pairing> pairingTable = new TableUI<>();

		// The table shows the pairing list of whichever round is current.
		pairingTable.items().set(round.listProperty(Round.PAIRINGS));

		pairingTable.add(LCUI.column(selectedPairings));
		pairingTable.add(TableUI.index());
		// White and black cells are editable and offer the same pairablePlayers choices as the
		// inputs below the table.
		ColumnUI<Pairing, Player> pairingWhite=pairingTable.add(LCUI.column(Pairing.WHITE, this::pairablePlayers)).editable();
		ColumnUI<Pairing, Player> pairingBlack=pairingTable.add(LCUI.column(Pairing.BLACK, this::pairablePlayers)).editable();
		// The result column is a link that opens the game through manageGame.
		pairingTable.add(LCUI.linkColumn(new PairingResultFormatter(), manageGame).align(Pos.BASELINE_CENTER));

		MenuButtonUI menu = new MenuButtonUI("manage");

		menu.add(new MenuUI(startRecording));
		menu.add(new MenuUI(stopRecording));
		
		menu.add(FXMenuItemUI.separator());
		
		menu.add(new MenuUI(removeRecording));
		menu.add(new MenuUI(removePairings));
		
		menu.add(new MenuUI(importPairings));
		menu.add(new MenuUI(exportPairings));

		menu.setFocusTraversable(false);

		HorizontalLayoutUI pairingAdmin = new HorizontalLayoutUI().align(Pos.BASELINE_LEFT);
		pairingAdmin.add(new TextUI(TournamentController.class, "white"));
		pairingAdmin.add(uiWhite=LCUI.input(white, this::pairablePlayers, UIFormatters.get(Player.class))).grow();
		pairingAdmin.add(new TextUI(TournamentController.class, "black"));
		pairingAdmin.add(uiBlack=LCUI.input(black, this::pairablePlayers, UIFormatters.get(Player.class))).grow();
		pairingAdmin.add(new ButtonUI(addPairing));
		pairingAdmin.add(menu);

		VerticalLayoutUI roundsTab = new VerticalLayoutUI();
		roundsTab.add(roundDetails);
		roundsTab.add(pairingTable).grow();
		roundsTab.add(pairingAdmin);

		// E-Boards
		TableUI<EBoardInfo> eBoardTable = new TableUI<>();
		eBoardTable.items().set(boards);

		eBoardTable.add(LCUI.column(selectedBoards));
		eBoardTable.add(TableUI.index());
		eBoardTable.add(LCUI.column(EBoardInfo.SERIALNR)).align(Pos.BASELINE_CENTER);
		eBoardTable.add(LCUI.column(EBoardInfo.STATE));
		eBoardTable.add(LCUI.column(EBoardInfo.BATTERY)).align(Pos.BASELINE_CENTER);
		eBoardTable.add(LCUI.column(EBoardInfo.CLOCK)).align(Pos.CENTER);
		eBoardTable.add(new AttributeColumnUI<>(EBoardInfo.BOARD, new FormatterTableCellUI<>(BoardFormatter.DEFAULT))).align(Pos.BASELINE_CENTER);

		// Selecting a board row shows its details; when the table loses focus the details are
		// cleared.
		eBoardTable.selection((i) -> ServiceAccess.get(LiveChess.class).showEBoardInfo(i));

		eBoardTable.focusedProperty().addListener((observable, oldValue, newValue) -> {
			ServiceAccess.get(LiveChess.class).showEBoardInfo(newValue ? eBoardTable.selected() : null);
		});

		HorizontalLayoutUI eBoardAdmin = new HorizontalLayoutUI().align(Pos.BASELINE_LEFT);
		eBoardAdmin.add(new TextUI(TournamentController.class, "board"));
		eBoardAdmin.add(boardControl=LCUI.input(board, this::possibleBoards, UIFormatters.get(EBoardInfo.class))).grow();
		eBoardAdmin.add(new ButtonUI(addBoard));
		eBoardAdmin.add(new ButtonUI(removeBoard));
		eBoardAdmin.add(new ButtonUI(detectBoards));

		VerticalLayoutUI eBoardTab = new VerticalLayoutUI();
		eBoardTab.add(eBoardTable).grow();
		eBoardTab.add(eBoardAdmin);
		// Export
		
		TableUI<ExporterInfo> exportersTable = new TableUI<>();
		exportersTable.items().set(exporters);
		exportersTable.add(LCUI.column(selectedExporters));
		
		TableActionColumn<ExporterInfo> manageColumn; 
		// The exporter name links to manageExporter and the second column links to linkExporter.
		exportersTable.add(manageColumn=LCUI.linkColumn(ExporterFormatter.DEFAULT,manageExporter));
		exportersTable.add(LCUI.linkColumn(ExporterFormatter.LINK,linkExporter).align(Pos.BASELINE_CENTER));
		
		manageColumn.cell().customize(c -> {});

		MenuButtonUI addExporterMenu = new MenuButtonUI("manage");
		addExporterMenu.add(new MenuUI(addFilesystemExporter));
		addExporterMenu.add(new MenuUI(addCloudExporter));
		addExporterMenu.add(new MenuUI(removeExporter));

		HorizontalLayoutUI exportersAdmin = new HorizontalLayoutUI().align(Pos.BASELINE_LEFT);
		exportersAdmin.add(LCUI.spacer()).grow();
		exportersAdmin.add(addExporterMenu);

		VerticalLayoutUI exportersTab = new VerticalLayoutUI();
		exportersTab.add(exportersTable).grow();
		exportersTab.add(exportersAdmin);

		add(TournamentController.class, "tournament", tournamentTab);
		add(TournamentController.class, "players", playerEdit);
		// The rounds tab content is hidden while the tournament has no rounds.
		add(TournamentController.class, "rounds", roundsTab).getContent().visibleProperty()
				.bind(tournament.listProperty(Tournament.ROUNDS).sizeProperty().greaterThan(0));
		add(TournamentController.class, "eboards", eBoardTab);
		add(TournamentController.class, "exporters", exportersTab);
		
		TableView<Pairing> table = pairingTable.ui();		
		// A single swap group links both pairing columns and both inputs, so a player dragged
		// between any two of them is exchanged rather than copied.
		DragAndDrop<Player> dnd = DragAndDrop.swap(Player.class).add(pairingWhite.ui()).add(pairingBlack.ui()).add(uiWhite.ui(), white).add(uiBlack.ui(), black);
		// Each white/black cell is wrapped so it takes part in the swap group.
		pairingWhite.cell().customize((cell) -> new TableCellDragAndDropAdapter<Pairing, Player>(cell, Player.class, dnd));
		pairingBlack.cell().customize((cell) -> new TableCellDragAndDropAdapter<Pairing, Player>(cell, Player.class, dnd));
		
		// Pairing rows and board rows can be reordered by dragging within their own tables.
		DragAndDrop.move(Pairing.class).add(table);
		DragAndDrop.move(EBoardInfo.class).add(eBoardTable.ui());
		
		
		// The whole tab is shown only while a tournament is set.
		visibleProperty().bind(tournament.isNotNull());
		return super.ui(layout);
	}

	/**
	 * Adds a label and a bound input for one tournament or round attribute to a grid row.
	 */
	private <T> void row(GridLayoutUI.UIRow row, FXObjectProperty<T> property) {
		row.add(new LabelUI(property.getAttribute(), property.getName()));
		row.add(LCUI.input(property)).hgrow();
	}

	/**
	 * External code sets the tournament through this property, which feeds every list, listener
	 * and tab above.
	 */
	public EntityProperty<Tournament> tournamentProperty() {
		return tournament;
	}
}
