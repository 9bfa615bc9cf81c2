/*
 * Shows a reconstructed game in two tabs: a game tab with a board, a list of reconstruction nodes,
 * and navigation and menu controls, and a history tab with a second board beside a table of logged
 * events. The constructor binds the controller's properties to a ReconstructionModel, so each new
 * change node from the model refills the node list, and the focused list item drives the main
 * board model. A board click on the focused game node highlights candidate squares, and a second
 * click on one of them imposes that move as an operator move through the model. The model returns
 * a node whose depth then receives the list focus. Switching tabs keeps the history table
 * selection and the node focus in step.
 */
package com.caldetor.livechess.fx.controller;

import be.priratix.Square;
import be.priratix.move.Move;
import be.priratix.move.PromotionMove;
import be.priratix.piece.Piece;
import be.priratix.ui.javafx.ChessBoard;
import be.priratix.ui.javafx.ChessBoardEvent;
import be.priratix.ui.javafx.SimpleChessBoardModel;

import com.caldetor.chess.eboard.pcr.PCREvent;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.dgt.reconstruction.BoardReference;
import com.caldetor.dgt.reconstruction.ChangeNode;
import com.caldetor.dgt.reconstruction.MoveNode;
import com.caldetor.dgt.reconstruction.ReconstructionNode;
import com.caldetor.livechess.api.constants.Result;
import com.caldetor.livechess.fx.LCUI;
import com.caldetor.livechess.fx.LiveChessLayout;
import com.caldetor.livechess.fx.LivechessUIParameters;
import com.caldetor.livechess.fx.SimpleReconstructionNodeModel;
import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.FXUI;
import com.caldetor.ui.core.UIView;
import com.caldetor.ui.core.action.UIAction;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.javafx.controls.ButtonUI;
import com.caldetor.ui.javafx.controls.TabUI;
import com.caldetor.ui.javafx.layout.HorizontalLayoutUI;
import com.caldetor.ui.javafx.layout.VerticalLayoutUI;
import com.caldetor.ui.javafx.menu.MenuButtonUI;
import com.caldetor.ui.javafx.menu.MenuUI;
import com.caldetor.ui.javafx.table.IndexTableColumnUI;
import com.caldetor.ui.javafx.table.TableUI;
import com.caldetor.ui.javafx.table.ValueTableColumn;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;

public class ReconstructionController extends TabUI implements FXUI {

	/** chess board */
	private ChessBoard chessBoard = new ChessBoard();

	/** rendering of moves contained in the cursor */
	private ReconstructionView nodeView = new ReconstructionView();

	/** the eventual game result */
	private ObjectProperty<Result> result = new SimpleObjectProperty<Result>(ReconstructionController.class, "result");

	/** current change node; its changes fill the node view */
	private ObjectProperty<ChangeNode<PCREvent>> change = new SimpleObjectProperty<>();

	/** model of the focused node shown on the chess board */
	private SimpleReconstructionNodeModel model = new SimpleReconstructionNodeModel();

	/** model to display the log of events in chess format */
	private SimpleChessBoardModel logModel = new SimpleChessBoardModel();

	/** true if the view must focus the last item when the items change */
	private boolean showlast;

	/** list of destination square and the move associate */
	private Map<Square, Move> moves = Collections.emptyMap();

	/** refills the node view when the change node changes */
	private ChangeListener<ChangeNode<PCREvent>> changeListener = (ob, ov, nv) -> {
		// A null change node leaves the list empty rather than keeping the previous node's items.
		if (nv == null) {

			nodeView.setItems(FXCollections.emptyObservableList());

		} else {
			nodeView.setItems(FXCollections.observableArrayList(nv.changes(Integer.MAX_VALUE)));
		}
		// showlast is set by navigation when the focus sat on the last index, so the focus follows
		// items appended at the end: with 5 items focused at index 4, a refill to 6 items moves
		// the focus to index 5.
		if (showlast) {
			nodeView.getFocusModel().focusLast();
		}
	};

	/** board used for the history */
	private ChessBoard historyBoard = new ChessBoard();

	/** position where the clock was stopped or lost */
	private ObjectProperty<ChangeNode<PCREvent>> clockStoppedOrLostPosition = new SimpleObjectProperty<>();

	/**
	 * Mirror of the model's event log, kept equal to it by bindContent in the constructor and
	 * shown by the history table.
	 */
	private ObservableList<PCREvent> history = FXCollections.observableArrayList();

	/** menu and navigation actions */
	private UIAction setLastMove = UIAction.call(ReconstructionController.class, "setLastMove", this::setLastMove);

	/**
	 * Its disable state is bound in the constructor to the absence of a clock stop or loss
	 * position.
	 */
	private UIAction setLastClockMove = UIAction.call(ReconstructionController.class, "setLastClockMove",
			this::setLastClockMove);

	private UIAction clearLastMove = UIAction.call(ReconstructionController.class, "clearLastMove", this::clearLastMove);

	/**
	 * configure enables this action only when the focused item is an operator move.
	 */
	private UIAction cancelCorrection = UIAction.call(ReconstructionController.class, "cancelCorrection",
			this::cancelCorrection);

	private UIAction previousMove = UIAction.call(ReconstructionController.class, "previousMove", this::previousMove);

	private UIAction nextMove = UIAction.call(ReconstructionController.class, "nextMove", this::nextMove);

	/**
	 * The model that every menu action and imposed move writes through; it returns the node to
	 * focus afterwards.
	 */
	private ReconstructionModel gameModel;

	private void setLastMove(UIView view) {
		// The focused node is cast to a change node; configure enables this action only for game
		// items.
		ReconstructionNode node = nodeView.getFocusModel().getFocusedItem();
		gameModel.setEnd((ChangeNode<PCREvent>) node);
	}

	private void setLastClockMove(UIView view) {
		ChangeNode<PCREvent> node = clockStoppedOrLostPosition.get();
		if (node != null) {
			// The clock position is replaced by its move node; when either is null, neither the
			// end nor the focus changes.
			node = node.getMoveNode();
			if (node != null) {
				nodeView.getFocusModel().focus(gameModel.setEnd(node).getDepth());
			}

		}

	}

	private void clearLastMove(UIView view) {
		// setEnd(null) clears the end and returns the reconstruction's current move node, whose
		// depth receives the focus.
		nodeView.getFocusModel().focus(gameModel.setEnd(null).getDepth());
	}

	private void cancelCorrection(UIView view) {
		ReconstructionNode node = nodeView.getFocusModel().getFocusedItem();
		// A null move removes the correction: the model steps back from an operator node to its
		// previous node, and that node's depth is focused.
		nodeView.getFocusModel().focus(gameModel.setOperatorMove((ChangeNode<PCREvent>) node, null).getDepth());
	}

	private void nextMove(UIView view) {
		// No bounds check here; navigation disables the next and previous actions at the ends of
		// the list.
		nodeView.getFocusModel().focusNext();
	}

	private void previousMove(UIView view) {
		nodeView.getFocusModel().focusPrevious();
	}

	/** go to the depth or the last eventual move */
	public void gotoMove(Integer depth) {
		// A null depth falls back first to the stored end, then to the depth of the current node's
		// move node, and finally to the last item.
		if (depth == null) {
			depth = gameModel.end().getValue();
			if (depth == null) {
				MoveNode<PCREvent> move = gameModel.node().getValue().getMoveNode();
				if (move != null) {
					depth = move.getDepth();
				}
			}
			if (depth != null) {
				nodeView.getFocusModel().focus(depth);
			} else {
				nodeView.getFocusModel().focusLast();
			}
		} else {
			nodeView.getFocusModel().focus(depth);
		}
		// Index 0 is the game tab, added first in ui(Layout), so the tab pane must already be
		// built.
		ui().getSelectionModel().select(0);
		nodeView.requestFocus();
		// Called directly because focusing the index that already has focus fires no change, so
		// the buttons and showlast would not refresh.
		navigation(nodeView.getFocusModel().focusedIndexProperty().get());
	}

	/**
	 * Creates a new controller from the model
	 * 
	 * @param gameModel the game model
	 */
	public ReconstructionController(ReconstructionModel gameModel) {
		this.gameModel = gameModel;

		nodeView.setWrapping(true);
		// The listener is attached before the change property is bound to the model, so the first
		// node from the model fills the list.
		change.addListener(changeListener);

		chessBoard.boardStyleProperty().bind(ServiceAccess.get(LivechessUIParameters.class).boardStyleProperty());
		chessBoard.controlsProperty().bind(model.shapesProperty());

		historyBoard.boardStyleProperty().bind(ServiceAccess.get(LivechessUIParameters.class).boardStyleProperty());
		historyBoard.controlsProperty().bind(logModel.shapesProperty());

		// The main board's model follows whichever list item has focus.
		model.gameNodeProperty().bind(nodeView.getFocusModel().focusedItemProperty());
		// Every focus move refreshes the buttons and drops any half-done move selection.
		nodeView.getFocusModel().focusedIndexProperty().addListener((ob, ov, nv) -> {
			navigation(nv.intValue());
		});
		// click on chess board
		chessBoard.addEventHandler(ChessBoardEvent.ANY, e -> {
			MouseEvent m = e.getMouseEvent();
			// Only events with the primary button held reach click.
			if (m.isPrimaryButtonDown()) {
				click(e, e.getSquare());
			}
		});
		// the menu action needs a clock position
		setLastClockMove.disableProperty().bind(clockStoppedOrLostPosition.isNull());

		// change
		change.bind(gameModel.node());
		// last position where the clock was lost
		clockStoppedOrLostPosition.bind(gameModel.clockStoppedOrLostPosition());
		// end of the game
		nodeView.lastProperty().bind(gameModel.end());
		// history of events
		Bindings.bindContent(history, gameModel.getHistory());

	}

	@Override
	public TabPane ui(Layout layout) {
		HorizontalLayoutUI options = new HorizontalLayoutUI();
		options.add(LCUI.spacer()).grow();
		options.add(navigation());
		options.add(menu());
		VerticalLayoutUI vertical = new VerticalLayoutUI();
		FXNodeUI info = info(layout);
		if (info != null) {
			vertical.add(info);
		}
		vertical.add(FXNodeUI.fx(nodeView)).grow();
		vertical.add(options);
		// Shared preferred size for both tabs: the height of each row and the width of each board.
		int u = 450;
		HorizontalLayoutUI game = new HorizontalLayoutUI();
		game.ui().setPrefHeight(u);
		chessBoard.setPrefWidth(u);
		game.add(FXNodeUI.fx(chessBoard));
		game.add(vertical).grow();

		// history table
		TableUI<PCREvent> historyTable = new TableUI<>();
		historyTable.items().set(history);
		historyTable.add(new IndexTableColumnUI<>());
		historyTable.add(new ValueTableColumn<PCREvent>(ReconstructionController.class, "time", l -> {
			// Offset in whole seconds from the reconstruction start, truncated toward zero by
			// integer division; an event 1500 ms after the start gives 1 and shows "+0:00.01",
			// while 999 ms gives 0 and shows "-".
			int sec = (int) ((l.getTimestamp() - getReconstructionModel().startTimestamp().get()) / 1000);
			if (sec == 0) {
				return "-";
			}
			if (sec < 0) {
				// Events before the start are formatted from the magnitude with a "-" prefix.
				return toString("-", -sec);
			}
			return toString("+", sec);
		}).align(Pos.BASELINE_CENTER));
		historyTable.add(new ValueTableColumn<PCREvent>(ReconstructionController.class, "description",
				l -> l.getEvent().toString())).align(Pos.BASELINE_CENTER);

		// selection model
		historyTable.customize(view -> {

			MultipleSelectionModel<PCREvent> sm = view.getSelectionModel();
			sm.setSelectionMode(SelectionMode.SINGLE);
			// A selected event puts its board on the history board and highlights its square, or
			// clears the highlight when it has none.
			sm.selectedItemProperty().addListener((ob, ov, nv) -> {
				if (nv != null) {
					logModel.setBoard(nv.getBoard());
					Square square = nv.getSquare();
					if (square != null) {
						logModel.setHighlight(Collections.singletonList(square));
					} else {
						logModel.setHighlight(Collections.emptyList());
					}
				}
			});
			// Selecting the first row makes the history board show an event from the start.
			sm.selectFirst();

		});
		HorizontalLayoutUI history = new HorizontalLayoutUI();
		history.ui().setPrefHeight(u);
		historyBoard.setPrefWidth(u);
		history.add(FXNodeUI.fx(historyBoard));
		history.add(historyTable).grow();

		// Adding order fixes the indexes: game is tab 0 and history is tab 1, which gotoMove and
		// the tab listener rely on.
		add(ReconstructionController.class, "game", game);
		add(ReconstructionController.class, "history", history);
		// Hook for subclasses; here it does nothing, just as info returns null.
		events();
		TabPane retv = super.ui( new LiveChessLayout(ReconstructionController.class));

		// keep the history selection and the node focus in step when switching tabs
		retv.getSelectionModel().selectedIndexProperty().addListener((ob, ov, nv) -> {
			// Entering the history tab selects the event equal to the focused node's board
			// reference; indexOf compares by equals, so when no event matches, the selection
			// stays.
			if (nv.intValue() == 1) {
				ReconstructionNode item = nodeView.getFocusModel().getFocusedItem();
				if (item == null) {
					return;
				}
				BoardReference reference = item.getReference();
				ObservableList<PCREvent> items = historyTable.items().get();
				int i = items.indexOf(reference);
				if (i >= 0) {
					TableView<PCREvent> table = historyTable.ui();
					table.getSelectionModel().select(i);
					table.scrollTo(i);
				}
			} else {
				TableView<PCREvent> table = historyTable.ui();
				PCREvent item = table.getSelectionModel().getSelectedItem();
				if (item == null) {
					return;
				}
				// Leaving the history tab focuses the first node whose reference the selected
				// event is not before; if every reference comes later, the focus is left
				// unchanged.
				ObservableList<ReconstructionNode> items = nodeView.getItems();
				int l = items.size();
				for (int i = 0; i < l; i++) {
					if (!item.isBefore(items.get(i).getReference())) {
						nodeView.getFocusModel().focus(i);
						return;
					}
				}
			}
		});
		return retv;
	}

	/** @return the reconstruction model */
	public ReconstructionModel getReconstructionModel() {
		return gameModel;
	}

	/** @return the result of the game */
	public ObjectProperty<Result> result() {
		return result;
	}

	/**
	 * Called when the window showing this controller closes; does nothing here.
	 */
	public void close() {
	}

	protected void events() {
		// nothing
	}

	/**
	 * A null result means no info node goes above the list.
	 */
	protected FXNodeUI info(Layout layout) {
		return null;
	}

	// ============================================================= RENDERING

	/** @return the menu */
	private MenuButtonUI menu() {
		// armed runs configure so the enabled state of each item matches the focused node when the
		// menu opens.
		MenuButtonUI menu = new MenuButtonUI("manage").setFocusTraversable(false).armed(this::configure);

		menu.add(new MenuUI(setLastMove));
		menu.add(new MenuUI(setLastClockMove));
		menu.add(new MenuUI(clearLastMove));
		menu.add(new MenuUI(cancelCorrection));
		extraMenu(menu);
		return menu;
	}

	private void configure(UIView view) {
		ReconstructionNode item = nodeView.getFocusModel().getFocusedItem();
		// Assumes a focused item exists whenever the menu is armed.
		cancelCorrection.disableProperty().set(!item.isOperatorMove());
		setLastMove.disableProperty().set(!item.isGame());
		// Clearing is offered only while an end is stored.
		clearLastMove.disableProperty().set(gameModel.end().getValue() == null);

	}

	/**
	 * Hook for subclasses to append items after the four default ones.
	 */
	protected void extraMenu(MenuButtonUI menu) {

	}

	// ============================================================= GAMEPLAY
	/** display the promotion piece choice */
	private void promotion(ChessBoardEvent e, ChangeNode<PCREvent> item, PromotionMove match) {
		// The popup holds a title, a separator and four piece choices, shown at the mouse position
		// of the click.
		ContextMenu popup = new ContextMenu();
		popup.getItems()
				.setAll(new MenuItem("Choose Promotion Piece"), new SeparatorMenuItem(),
						promotion(item, match, Piece.WHITEQUEEN), promotion(item, match, Piece.WHITEROOK),
						promotion(item, match, Piece.WHITEKNIGHT), promotion(item, match, Piece.WHITEBISHOP));
		popup.show(chessBoard.getScene().getWindow(), e.getMouseEvent().getScreenX(), e.getMouseEvent().getScreenY());

	}

	private MenuItem promotion(ChangeNode<PCREvent> item, PromotionMove match, Piece piece) {
		// The list is built from white pieces and turned to black with opponent() when the
		// promotion move is black's.
		if (!match.isWhite()) {
			piece = piece.opponent();
		}

		// Effectively final copy so the action lambda can capture the possibly flipped piece.
		Piece promoPiece = piece;
		MenuItem retv = new MenuItem(piece.getUnicodeSAN() + " " + piece.name());
		retv.setOnAction(e -> {
			// A new promotion move with the same squares and the chosen piece is imposed.
			PromotionMove move = new PromotionMove(match.getFrom(), match.getTo(), promoPiece);
			impose(item, move);
		});
		return retv;
	}

	protected void impose(ChangeNode<PCREvent> item, Move match) {
		// The model returns the node the move produced; focusing its depth moves the list there.
		ChangeNode<PCREvent> node = gameModel.setOperatorMove(item, match);
		nodeView.getFocusModel().focus(node.getDepth());

	}

	/** update button next and previous according to current index */
	private void navigation(int index) {
		// With an empty list last is -1, so index 0 or -1 disables both next and previous.
		int last = nodeView.getItems().size() - 1;
		previousMove.disableProperty().set(index <= 0);
		nextMove.disableProperty().set(index >= last);
		// Remembered so the change listener keeps the focus at the end after a refill.
		showlast = index == last;
		// cancel move selection;
		moves = Collections.emptyMap();
		// Any focus change cancels a pending move selection, both the map and the highlighted
		// squares.
		model.highlightProperty().clear();
	}

	/** @return the navigation combo of buttons */
	public HorizontalLayoutUI navigation() {

		HorizontalLayoutUI navigation = new HorizontalLayoutUI();

		// next and previous button
		navigation.add(new ButtonUI(previousMove).focusTraversable(false));
		navigation.add(new ButtonUI(nextMove).focusTraversable(false));
		navigation.align(Pos.BASELINE_LEFT);
		return navigation;
	}

	private void click(ChessBoardEvent e, Square square) {

		ReconstructionNode node = nodeView.getFocusModel().getFocusedItem();
		// Only game nodes accept moves; other items ignore clicks.
		if (!node.isGame()) {
			return;
		}
		ChangeNode<PCREvent> item = (ChangeNode<PCREvent>) node;
		// click to a destination move
		Move match = moves.get(square);
		// A click on a highlighted square completes the pending move; promotions first ask for the
		// piece.
		if (match != null) {
			// The pending selection is cleared before imposing, so the new focus starts without
			// highlights.
			moves = Collections.emptyMap();
			model.highlightProperty().clear();
			if (match.isPromotion()) {
				promotion(e, item, (PromotionMove) match);
			} else {
				impose(item, match);
			}
			return;
		}

		// click to a moving piece
		boolean white = item.getColorToPlay().isWhite();

		// move from this square
		Piece piece = item.getBoard().getPiece(square);

		// moving the player's color
		boolean from = piece != null && piece.isWhite() == white;

		Map<Square, Move> moves = new HashMap<Square, Move>();
		// Moves are generated from the focused board with the position's castling rights, keeping
		// only pieces of the side to play.
		item.getBoard().stream(item.getPosition().getCastling()).piece(p -> p.isWhite() == white).forEach(move -> {

			// Of the moves for which isMoveSquare holds, a clicked own piece keys them by target
			// square so the next click picks a destination; otherwise they are keyed by origin
			// square, highlighting the pieces involved.
			if (move.isMoveSquare(square)) {

				if (from) {
					moves.put(move.getTargetSquare(), move);
				} else {
					// In the HashMap, a later move with the same key replaces an earlier one.
					moves.put(move.getFrom(), move);
				}
			}
		});
		// The local map replaces the field, and its keys become the highlighted squares.
		this.moves = moves;
		model.highlightProperty().setAll(moves.keySet());

	}

	/** @return the seconds formatted as prefix, hours, ":", minutes, "." and seconds */
	public static String toString(String prefix, int seconds) {
		StringBuilder b = new StringBuilder();
		// Worked example: 3725 seconds gives 1 hour, remainder 125, then 2 minutes and 5 seconds,
		// formatted as "+1:02.05" with two-digit minutes and seconds.
		long v = seconds / 3600;
		b.append(prefix).append(v).append(":");
		seconds %= 3600;
		v = seconds / 60;
		if (v < 10) {
			b.append('0');
		}
		b.append(v).append('.');
		seconds %= 60;
		if (seconds < 10) {
			b.append('0');
		}
		b.append(seconds);
		return b.toString();
	}

}
