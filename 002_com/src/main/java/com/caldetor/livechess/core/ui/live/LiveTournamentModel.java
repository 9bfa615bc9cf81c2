/*
 * Backs the live tournament form: the accessors map the active round and begin clock onto the
 * tournament, a constraint validates the clock text, and two actions start the round and set up
 * e-boards. The clock is stored as whole seconds and converted to and from h:mm:ss text. update()
 * rebuilds the round options and the start button's enabled state; the constructor calls it, and
 * the controller calls it again when rounds change.
 */
package com.caldetor.livechess.core.ui.live;

import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;
import com.caldetor.common.ui.binding.annotations.Action;
import com.caldetor.common.ui.binding.annotations.Constraint;
import com.caldetor.common.ui.binding.components.table.BindingTable;
import com.caldetor.common.ui.binding.model.BindingPoint;
import com.caldetor.common.ui.binding.model.ControllerBindingModel;
import com.caldetor.livechess.common.domain.DGTEBoardId;
import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.common.domain.EBoardListener;
import com.caldetor.livechess.common.domain.EBoardResult;
import com.caldetor.livechess.common.domain.EGame;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.live.LiveBoard;
import com.caldetor.livechess.core.ApplicationContext;
import com.caldetor.livechess.core.live.DefaultLiveBoard;
import com.caldetor.livechess.core.live.DefaultLiveTournament;
import com.caldetor.livechess.ui.UICommon;
import com.caldetor.util.eventbus.EventBus;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;

public class LiveTournamentModel extends ControllerBindingModel {
	/**
	 * Each part is one or two digits, so the largest accepted text is 99:59:59, which is 359999
	 * seconds.
	 */
	private static Pattern clock = Pattern.compile("(\\d{1,2}):(\\d{1,2}):(\\d{1,2})");
	private DefaultLiveTournament tournament;

	public LiveTournamentModel(DefaultLiveTournament tournament) {
		this.tournament = tournament;
		update();
	}

	public Round getActiveRound() {
		return tournament.getTournament().getActiveRound();
	}

	public void setActiveRound(Round round) {
		tournament.getTournament().setActiveRound(round);
	}

	public String getBeginClock() {
		Integer beginClock = tournament.getTournament().getClockAtBegin();

		if (beginClock == null) {
			return null;
		}

		// Example: 3725 seconds gives h=1, m=2, s=5, formatted as "1:02:05".
		int h = (beginClock / 3600);
		int m = (beginClock / 60) % 60;
		int s = (beginClock % 60);

		return String.format("%d:%02d:%02d", h, m, s);
	}

	/**
	 * Null clears the clock; text that does not match or is out of range is dropped silently and
	 * leaves the stored value unchanged, while checkClock reports the error.
	 */
	public void setBeginClock(String value) {
		if (value == null) {
			tournament.getTournament().setClockAtBegin(null);
			return;
		}

		Matcher matcher = clock.matcher(value);

		if (!matcher.matches()) {
			return;
		}

		// Example: "1:2:3" becomes 1*3600 + 2*60 + 3 = 3723 seconds.
		int h = Integer.parseInt(matcher.group(1));
		int m = Integer.parseInt(matcher.group(2));
		int s = Integer.parseInt(matcher.group(3));

		if (m > 59) {
			return;
		}

		if (s > 59) {
			return;
		}

		tournament.getTournament().setClockAtBegin(h * 3600 + m * 60 + s);
	}

	@Constraint("beginClock")
	public String checkClock(String value) {
		if (value == null) {
			return null;
		}

		Matcher matcher = clock.matcher(value);

		if (!matcher.matches()) {
			return "Value must be of format hh:mm:ss";
		}

		// Hours need no range check because the pattern already limits them to two digits.
		int m = Integer.parseInt(matcher.group(2));
		int s = Integer.parseInt(matcher.group(3));

		if (m > 59) {
			return "Minutes must be between 0 and 59";
		}

		if (s > 59) {
			return "Seconds must be between 0 and 59";
		}

		return null;
	}

	@Action("start")
	public void start() {
		// Boards with moves are counted only for the warning; the loop below still calls
		// safeStartEvent on every board.
		int played = 0;

		for (DefaultLiveBoard game : tournament.getLiveBoards()) {
			if (game.isPlayed()) {
				played++;
			}
		}

		if (played != 0) {
			// Example with two played boards: "2 games will not be started because they have
			// moves."
			UICommon.popup(String.format("%d game%s will not be started because %s moves.", played, played == 1 ? "" : "s", played == 1 ? "it has"
					: "they have"), UICommon.findActiveFrame());
		}

		for (DefaultLiveBoard game : tournament.getLiveBoards()) {
			game.safeStartEvent();
		}
	}

	@Action("setup")
	public void setupGames() {
		LiveBoardListBinding gbinding = new LiveBoardListBinding(new BindingTable(LiveBoardTable.DEF, DefaultLiveBoard.class));
		LiveBoardListPanel gpanel = new LiveBoardListPanel(gbinding);
		LiveBoardListModel model = new LiveBoardListModel(tournament);
		gbinding.setBindingModel(model);

		UICommon.pad(gpanel);

		// Application-modal, so setVisible blocks until the dialog closes and the e-board listener
		// is active exactly while it is open.
		JDialog popup = UICommon.popup(gpanel, UICommon.findActiveFrame(), Dialog.ModalityType.APPLICATION_MODAL);
		popup.setTitle(tournament.getTournament().getName());

		EBoardListener listener = new EBoardListener() {
			@Override
			public void resultChange(EBoard eboard, EGame game, EBoardResult result) {
			}

			@Override
			public void boardChange(EBoard eboard, EGame game, long mask) {
				// a white king placed on e4 or d5 registers the e-board with this tournament
				if (mask == Square.E4.mask() && eboard.getBoard().getPiece(Square.E4) == Piece.WhiteKing) {
					// The mask must equal that single square's mask, so the king must be the only
					// change reported in the event.
					match(gbinding, model, eboard);
				}

				if (mask == Square.D5.mask() && eboard.getBoard().getPiece(Square.D5) == Piece.WhiteKing) {
					match(gbinding, model, eboard);
				}
			}

			private void match(LiveBoardListBinding gbinding, LiveBoardListModel model, EBoard eboard) {
				// A board already linked to a live game is skipped, so placing the king again
				// creates no duplicate.
				LiveBoard liveGame = tournament.getLiveGame(eboard.getId());

				if (liveGame != null) {
					return;
				}

				String nr = model.getNr();
				int index;

				// With a number typed in, that number is used and the field advances, so "5"
				// registers board 5 and leaves "6"; otherwise the number is one past the last row,
				// or 1 for an empty list. Non-numeric text makes Integer.parseInt throw
				// NumberFormatException.
				if (nr != null) {
					index = Integer.parseInt(nr);
					model.setNr(Integer.toString(index + 1));
				} else {
					int l = model.getData().size();

					if (l == 0) {
						index = 1;
					} else {
						index = model.getData().get(l - 1).getNr() + 1;
					}
				}

				tournament.add(tournament.newLiveGame(index, (DGTEBoardId) eboard.getId()));

				// Re-synchronizes the binding so the new row appears in the open dialog.
				gbinding.synchronize();
			}

			@Override
			public void clockChange(EBoard eboard) {
			}

			@Override
			public void stateChange(EBoard eboard) {
			}
		};

		EventBus.DEFAULT.getPublisher(EBoardListener.class).addListener(listener, EventBus.SWING_EXECUTION);

		try {
			popup.setVisible(true);
		} finally {
			// The finally block removes the listener even if showing the dialog throws.
			EventBus.DEFAULT.getPublisher(EBoardListener.class).removeListener(listener);
		}

		ApplicationContext.getLiveManager().syncEBoards();
	}

	public void update() {
		BindingPoint activeRound = bindingPoint("activeRound");
		ArrayList<Round> rounds = new ArrayList<Round>(tournament.getTournament().getRounds());
		// A trailing null option lets the user pick no active round.
		rounds.add(null);
		activeRound.setOptions(rounds.toArray());
		activeRound.synchronize();

		BindingPoint start = bindingPoint("start");
		// Starting needs an active round, so the action is disabled without one.
		start.setEnabled(getActiveRound() != null);
	}

	public Tournament getTournament() {
		return tournament.getTournament();
	}
}
