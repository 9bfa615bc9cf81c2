/*
 * Shows one live e-board as a Swing panel: a chess board on the left and a tabbed side panel
 * (e-Board details, moves, memory) with action buttons below. The board's model changes with the
 * tab: the live e-board position, a position picked from the moves list, or a raw change picked
 * from the memory list. updateLiveGame and updateGame rebuild the list models from the game's
 * plies and DGT changes. Board edits and popup actions change the EGame and then call
 * gameChangeEvent. A one-second timer and ancestor events refresh the clock labels and status
 * message; the edit and popup actions dereference liveGame without a null check, so they need a
 * game set first.
 */
package com.caldetor.livechess.core.ui.live;

import com.teldador.chess.core.Chess;
import com.teldador.chess.game.DefaultClock;
import com.teldador.chess.game.Move;
import com.teldador.chess.game.Ply;
import com.teldador.chess.swing.ChessBoard;
import com.teldador.chess.swing.ChessBorder;
import com.teldador.chess.swing.ChessPanel;
import com.teldador.chess.swing.ClockIcon;
import com.teldador.chess.swing.model.AbstractChessBoardEditListener;
import com.teldador.chess.swing.model.ChessBoardModel;
import com.teldador.chess.swing.model.DefaultChessBoardModel;
import com.caldetor.chess.search.ConfirmedPositionNode;
import com.caldetor.common.ui.box.model.DefaultBoxModel;
import com.caldetor.common.ui.box.panel.BoxPanel;
import com.caldetor.common.ui.box.panel.BoxPanelChangeListener;
import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.common.domain.EClock;
import com.caldetor.livechess.common.domain.EGame;
import com.caldetor.livechess.common.live.LiveBoard;
import com.caldetor.livechess.core.live.DefaultLiveBoard;
import com.caldetor.livechess.core.live.LiveGameFeedback;
import com.caldetor.livechess.core.live.LiveGameState;
import com.caldetor.livechess.dgt.DGTEGame;
import com.caldetor.livechess.dgt.memory.DGTChange;
import com.caldetor.livechess.ui.UICommon;
import com.caldetor.livechess.ui.UIConfig;
import com.caldetor.livechess.ui.UIRefreshTimer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.border.LineBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class LiveBoardPanel extends ChessPanel {

	private static final long serialVersionUID = 1L;
	private ChessBoard board;
	private DefaultChessBoardModel boardModel = new DefaultChessBoardModel();
	
	/**
	 * Board model for the moves tab. A move made on the board corrects the game at the selected
	 * list index; on success the game is notified and the selection moves forward one entry, so
	 * the next move corrects the following ply.
	 */
	private AbstractChessBoardEditListener moveModel = new AbstractChessBoardEditListener() {

		@Override
		public void onMove(Move move) {
			EGame egame = liveGame.getState().getEGame();
			int position = moves.getCurrentSelectedIndex();
			if(egame.correctMove(position, move)) {
				liveGame.gameChangeEvent(egame);
				moves.setCurrentSelectedIndex(position+1);
			}
		}

	};

	private JPopupMenu gamePopup;
	private JPopupMenu memoryPopup;

	private DefaultChessBoardModel memoryModel = new DefaultChessBoardModel();
	
	private JLabel white = new JLabel(new ClockIcon(true, 16, true));
	private JLabel black = new JLabel(new ClockIcon(false, 16, false));
	private JTabbedPane tabs;
	private BoxPanel moves = new BoxPanel();
	private BoxPanel memory = new BoxPanel();
	private DefaultLiveBoard liveGame;
	private LiveBoardBoxModel plyModel = new LiveBoardBoxModel();
	private LiveBoardBoxModel memModel = new LiveBoardBoxModel();
	/**
	 * Index of the tab last shown (0 e-Board, 1 moves, 2 memory); showTab reads it to carry the
	 * selected position across when switching between moves and memory.
	 */
	private int ontab;
	private LiveManagerPanel messageComponent;
	private JComponent tabMoves;
	private JComponent tabMemory;
	/**
	 * Every 1000 ms rewrites both clock labels from whatever liveGame is current; refreshClock
	 * handles a null game by showing dashes.
	 */
	private UIRefreshTimer timer = new UIRefreshTimer(1000, this, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			refreshClock(liveGame);
		}
	});

	@SuppressWarnings("serial")
	public LiveBoardPanel(LiveBoardBinding binding, LiveManagerPanel messageComponent) {
		this.messageComponent = messageComponent;
		board = new ChessBoard(boardModel);
		board.setBorder(new ChessBorder(new LineBorder(Color.BLACK)));
		board.setChessRenderer(UIConfig.getUiConfig().getChessRenderer());
		board.addJChessBoardListener(moveModel);
		board.setPreferredSquareSize(35);
		board.setMinimalSquareSize(30);

		JPanel side = new JPanel(new BorderLayout());
		tabs = new JTabbedPane();
		
		// e-Board
		JPanel actions = new JPanel(new MigLayout("ins 5, hidemode 3", "", ""));
		actions.add(binding.result);
		actions.add(binding.enable);

		actions.add(binding.start);
		actions.add(binding.complete);
		actions.add(binding.playing);
		actions.add(binding.finished);
		actions.add(binding.cancel);
		actions.add(binding.disable);

		// Two columns, labels right-aligned and values growing to the left; "split" keeps the next
		// component in the same cell and "wrap" ends the row.
		JPanel info = new JPanel(new MigLayout("ins 5, hidemode 2, wrap 2, hidemode 3", "[right] [left, grow]", ""));
		info.add(binding.result$Label);
		info.add(binding.result, "split");
		info.add(binding.edit, "wrap");

		info.add(binding.id$Label);
		info.add(binding.id);

		info.add(binding.checkClock$label);
		info.add(binding.checkClock, "split");
		info.add(binding.ignoreBattery$label);
		info.add(binding.ignoreBattery, "wrap");
		
		info.add(new JLabel("white clock:"));
		info.add(white);
		info.add(new JLabel("black clock:"));
		info.add(black);
		
		info.add(binding.name$Label);
		info.add(binding.name);

		info.add(binding.nr$Label);
		info.add(binding.round, "split");
		info.add(new JLabel("/"));
		info.add(binding.nr, "wrap");
		info.add(binding.white$Label);
		info.add(binding.white);

		info.add(binding.black$Label);
		info.add(binding.black);

		tabs.addTab("e-Board", info);

		// Tab moves
		tabMoves = UICommon.scroll(moves);
		tabMoves.setBorder(null);
		tabMoves.setVisible(false);

		// Tab memory
		tabMemory = UICommon.scroll(memory);
		tabMemory.setBorder(null);
		tabMemory.setVisible(false);
		
		tabs.setSelectedIndex(0);
		side.add(tabs, BorderLayout.CENTER);
		side.add(actions, BorderLayout.SOUTH);
		
		tabs.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				showTab(tabs.getSelectedIndex());
			}
		});

		// Loads the selected moves-list entry into moveModel: a negative index clears the board,
		// index 0 shows the standard start position, and other indexes show a Ply or a DGTChange.
		// Editing is enabled only while the board is actually showing moveModel.
		moves.addBoxPanelChangeListener(new BoxPanelChangeListener() {
			
			@Override
			public void focusChange(BoxPanel boxPanel, int old, int current) {
				if(current < 0)
					moveModel.setBoard(Chess.BOARD_CLEAR);
				else if(current == 0) {
					moveModel.setPosition(Chess.STANDARD_RULES.getPosition());
					moveModel.setEnabled(board.getChessBoardModel() == moveModel);
				}
				else {
					Object o = plyModel.getObject(current);
					if(o instanceof Ply) {
						moveModel.setPly((Ply)o);
						moveModel.setEnabled(board.getChessBoardModel() == moveModel);
						// Only a ply that is a ConfirmedPositionNode can have its correction
						// cancelled.
						cancelCorrection.setEnabled(o instanceof ConfirmedPositionNode);
					}
					else if(o instanceof DGTChange) {
						DGTChange v = (DGTChange)o;
						// An unprocessed DGT change is display-only: editing is off and the board
						// shows its raw position with the view mask highlighted.
						moveModel.setEnabled(false);
						moveModel.setBoard(v.getBoard());
						moveModel.setHighlight(h(v.getViewMask()));
						cancelCorrection.setEnabled(false);
					}
				}
			}
		});
		// The memory list holds only DGTChange entries; any other selection clears the board and
		// the highlight.
		memory.addBoxPanelChangeListener(new BoxPanelChangeListener() {
			
			@Override
			public void focusChange(BoxPanel boxPanel, int old, int current) {
				Object o = memModel.getObject(current);
				if(o instanceof DGTChange) {
					DGTChange v = (DGTChange)o;
					memoryModel.setBoard(v.getBoard());
					memoryModel.setHighlight(h(v.getViewMask()));
				}
				else {
					memoryModel.setBoard(Chess.BOARD_CLEAR);
					memoryModel.setHighlight(0L);
				}
			}
		});
		// Sets the status message when the panel joins a displayed hierarchy and clears it when
		// the panel is removed.
		this.addAncestorListener(new AncestorListener() {
			
			@Override
			public void ancestorRemoved(AncestorEvent event) {
				setupStatus(null);
			}
			
			@Override
			public void ancestorMoved(AncestorEvent event) { }
			
			@Override
			public void ancestorAdded(AncestorEvent event) {
				setupStatus(liveGame);
			}
		});
		
		// popups
		gamePopup = new JPopupMenu();
		// Both popups share the same Action instances, so enabling or disabling an action affects
		// both menus; cancelling a correction is offered only for the moves list.
		gamePopup.add(firstPosition);
		gamePopup.add(lastPosition);
		gamePopup.add(cancelCorrection);
		gamePopup.add(clearLastPosition);
		gamePopup.add(flipAction);

		memoryPopup = new JPopupMenu();
		memoryPopup.add(firstPosition);
		memoryPopup.add(lastPosition);
		memoryPopup.add(clearLastPosition);
		memoryPopup.add(flipAction);
		
		popupSupport(moves, gamePopup);
		popupSupport(memory, memoryPopup);

		// setup panel
		setHSpace(5);
		center(board);
		right(side);
		bottom(new JPanel());
	}
	
	/**
	 * Checks the popup trigger on both press and release because platforms differ in which mouse
	 * event reports it.
	 */
	private void popupSupport(BoxPanel component, JPopupMenu popup) {
		component.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				trigger(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				trigger(e);
			}

			private void trigger(MouseEvent e) {
				if(e.isPopupTrigger())
					popup.show(component, e.getX(), e.getY());
			}
		});
	}

	private Action firstPosition = new AbstractAction("Set first move") {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent event) {
			// Reads from the memory list when the memory tab (index 2) is selected, otherwise from
			// the moves list; the box model maps the selected index to a game position.
			BoxPanel box = tabs.getSelectedIndex() == 2 ? memory : moves;
			int position = ((LiveBoardBoxModel)box.getBoxModel()).getPosition(box.getCurrentSelectedIndex());
			EGame eGame = liveGame.getState().getEGame();
			// The game is notified only when firstPosition reports a change.
			if(eGame.firstPosition(position))
				liveGame.gameChangeEvent(eGame);
		}
	};
	
	private Action lastPosition = new AbstractAction("Set last move") {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent event) {
			BoxPanel box = tabs.getSelectedIndex() == 2 ? memory : moves;
			int position = ((LiveBoardBoxModel)box.getBoxModel()).getPosition(box.getCurrentSelectedIndex());
			EGame eGame = liveGame.getState().getEGame();
			if(eGame.lastPosition(position))
				liveGame.gameChangeEvent(eGame);
		}
	};
	
	private Action cancelCorrection = new AbstractAction("Cancel correction") {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent event) {
			// Passing null as the move to correctMove at the selected index undoes the correction
			// there; non-Ply entries are ignored.
			int index = moves.getCurrentSelectedIndex();
			Object object = plyModel.getObject(index);
			if(object instanceof Ply) {
				EGame eGame = liveGame.getState().getEGame();
				if(eGame.correctMove(index, null))
					liveGame.gameChangeEvent(eGame);
			}
		}
	};
	
	private Action clearLastPosition = new AbstractAction("Reset end of game") {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent event) {
			// Integer.MAX_VALUE stands for no end position; setupModels disables this action while
			// the last position already has that value. The game is notified even if nothing
			// changed.
			liveGame.getState().getEGame().lastPosition(Integer.MAX_VALUE);
			liveGame.gameChangeEvent(liveGame.getState().getEGame());
		}
	};
	
	private Action flipAction = new AbstractAction("Flip board") {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent event) {
			liveGame.getState().getEGame().flip();
			liveGame.gameChangeEvent(liveGame.getState().getEGame());
		}
	};
	
	/**
	 * Chooses the board model for the selected tab. When moving between moves and memory, the
	 * selected entry is turned into a game position and looked up in the other list so the same
	 * position stays selected; for example, leaving memory with an entry whose getPosition is 12
	 * selects plyModel.indexOfPosition(12) in moves. Board editing is enabled only on the moves
	 * tab.
	 */
	protected void showTab(int index) {
		ChessBoardModel model = null;
		int was = ontab;
		switch (index) {
		case 0:
			model = boardModel;
			ontab = 0;
			break;
		case 1:
			model = moveModel;
			if(was == 2) {
				int seek = memModel.getPosition(memory.getCurrentSelectedIndex());
				seek = plyModel.indexOfPosition(seek);
				moves.setCurrentSelectedIndex(seek);
			}
			ontab = 1;
			break;
		case 2:
			model = memoryModel;
			if(was == 1) {
				int seek = plyModel.getPosition(moves.getCurrentSelectedIndex());
				seek = memModel.indexOfPosition(seek);
				memory.setCurrentSelectedIndex(seek);
			}
			ontab = 2;
			break;
		default:
		}
		moveModel.setEnabled(model == moveModel);
		board.setChessBoardModel(model);
		updateClock(liveGame);
	}
	
	/**
	 * Ignores the game already shown. Otherwise the status is reset, and for a non-null game the
	 * clock and lists are rebuilt with goLast true so the lists jump to the newest position.
	 */
	public void updateLiveGame(DefaultLiveBoard liveGame) {
		if(liveGame == this.liveGame)
			return;
		this.liveGame = liveGame;
		setupStatus(liveGame);
		if(liveGame != null) {
			updateClock(liveGame);
			setupModels(true);
		}
	}

	/**
	 * Ignores clock updates for any game other than the one shown.
	 */
	void updateClock(DefaultLiveBoard liveGame) {
		if(liveGame != this.liveGame)
			return;
		refreshClock(liveGame);
	}

	
	private void refreshClock(DefaultLiveBoard liveGame) {
		EClock clock = null;
		if(liveGame != null)
			clock = liveGame.getEClock();
		// Both with no game and with a game that has no clock, the labels show a placeholder.
		if(clock == null) {
			white.setText("--:--:--");
			black.setText("--:--:--");
		}
		else {
			white.setText(DefaultClock.toClockString(clock.getWhiteAdjusted()));
			black.setText(DefaultClock.toClockString(clock.getBlackAdjusted()));
		}
	}
	
	public void updateState(DefaultLiveBoard liveGame) {
		if(this.liveGame != liveGame)
			return;
		setupStatus(liveGame);
	}
	
	/**
	 * The message is written only while messageComponent is showing. The feedback icon is
	 * preferred and the state icon is the fallback. The live board highlight is updated either
	 * way, with a -1 mask mapped to no highlight.
	 */
	public void setupStatus(DefaultLiveBoard liveGame) {
		boolean showing = messageComponent.isShowing();
		if(liveGame == null) {
			if(showing)
				UICommon.message(messageComponent, null, null);
			boardModel.setHighlight(0L);
		}
		else {
			if(showing) {
				LiveGameFeedback feedback = liveGame.getFeedback();
				Icon icon = feedback.getIcon();
				if(icon == null)
					icon = liveGame.getState().getIcon();
				UICommon.message(messageComponent, icon, feedback.getText());
			}
			boardModel.setHighlight(h(liveGame.getState().getHighlight()));
		}
	}
	
	/**
	 * Rebuilds the lists without forcing the selection to the end, so a user browsing older
	 * positions keeps their place.
	 */
	public void updateGame(LiveBoard liveGame) {
		if(this.liveGame != liveGame)
			return;
		setupModels(false);
	}

	/**
	 * Requires liveGame to be non-null. Each call replaces both box models. A list follows the
	 * newest entry only if its selection was already at the last game position or empty, or goLast
	 * is set. The moves list follows only while the memory tab is not selected, and the memory
	 * list only while it is.
	 */
	private void setupModels(boolean goLast) {
		LiveGameState state = liveGame.getState();
		EBoard eBoard = state.getEBoard();
		if(eBoard != null)
			boardModel.setBoard(eBoard.getBoard());
		else
			boardModel.setBoard(Chess.BOARD_CLEAR);

		EGame eGame = state.getEGame();
		// More than one tab means moves and memory were added earlier, so they are removed along
		// with the lists' content.
		if(eGame == null) {
			moves.setBoxModel(new DefaultBoxModel());
			memory.setBoxModel(new DefaultBoxModel());
			if(tabs.getTabCount() > 1) {
				tabs.remove(tabMoves);
				tabs.remove(tabMemory);
			}
		}
		else {
			// Measured against the old plyModel before it is replaced, so it reflects where the
			// user was.
			boolean isLast = moves.getCurrentSelectedIndex() == plyModel.getLastGamePosition()
					|| moves.getCurrentSelectedIndex() == -1;
			clearLastPosition.setEnabled(eGame.getLastPosition() != Integer.MAX_VALUE);
			
			Ply[] plies = eGame.getPlies();
			int first = eGame.getFirstPosition();
			int last = eGame.getLastPosition();
			
			// Assumes the game is a DGTEGame. Reassigning plyModel also changes what the moves
			// listener and showTab read.
			moves.setBoxModel(plyModel = new LiveBoardBoxModel(plies, ((DGTEGame)eGame).getUnprocessedChanges(), first, last));
			if(tabs.getSelectedIndex() != 2 && (isLast || goLast))
				moves.setCurrentSelectedIndex(plyModel.getLastGamePosition());

			isLast = memory.getCurrentSelectedIndex() == memModel.getLastGamePosition()
					|| memory.getCurrentSelectedIndex() == -1;
			// The memory list is built from every DGT change and no plies, using the same first
			// and last bounds.
			memory.setBoxModel(memModel = new LiveBoardBoxModel(null, ((DGTEGame)eGame).getAllChanges(), first, last));
			if(tabs.getSelectedIndex() == 2 && (isLast || goLast))
				memory.setCurrentSelectedIndex(memModel.getSize());
			
			// Only the e-Board tab present means the game tabs have not been added yet; they are
			// added once.
			if(tabs.getTabCount() == 1) {
				tabs.addTab("moves", tabMoves);
				tabs.addTab("memory", tabMemory);
			}
		}
	}

	// a mask of -1 means no highlight
	private long h(long m) {
		if(m == -1L)
			return 0L;
		return m;
	}
}
