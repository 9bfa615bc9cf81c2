/*
 * Drives the live-chess manager screen, which pairs an overview of tournaments and live boards
 * with a detail area below it. Live board and tournament events arrive from the default event bus
 * and update the overview icons and whichever detail model is currently showing. When the overview
 * selection holds exactly one tournament or one game, the controller builds a fresh binding model
 * and shows the matching panel; any other selection clears the detail. The constructor registers
 * the listeners and fills the overview from the live manager, and dispose must be called to
 * unregister them again.
 */
package com.caldetor.livechess.core.ui.live;

import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.eventbus.TournamentManagerListener;
import com.caldetor.livechess.common.live.LiveBoard;
import com.caldetor.livechess.common.live.LiveBoardListener;
import com.caldetor.livechess.core.ApplicationContext;
import com.caldetor.livechess.core.LiveChessController;
import com.caldetor.livechess.core.live.DefaultLiveBoard;
import com.caldetor.livechess.core.live.DefaultLiveManager;
import com.caldetor.livechess.core.live.DefaultLiveTournament;
import com.caldetor.util.eventbus.EventBus;

import java.util.List;

import javax.swing.JComponent;

public class LiveManagerController implements LiveChessController {
	private LiveManagerPanel panel = new LiveManagerPanel();

	private LiveTournamentBinding tbinding = new LiveTournamentBinding();
	private LiveTournamentPanel tpanel = new LiveTournamentPanel(tbinding);

	private LiveBoardBinding gbinding = new LiveBoardBinding();
	private LiveBoardPanel gpanel = new LiveBoardPanel(gbinding, panel);

	/**
	 * Model of the tournament now shown in the detail, replaced on each showTournament; the
	 * tournament listener checks it to decide whether a round change needs a refresh.
	 */
	private LiveTournamentModel tmodel;

	private LiveBoardListener listener = new LiveBoardListener() {
		@Override
		public void liveBoardAdded(LiveBoard game) {
			// The overview only holds DefaultLiveBoard instances, so the event's board is cast;
			// any other LiveBoard implementation would throw ClassCastException here.
			panel.getOverview().add((DefaultLiveBoard) game);
		}

		@Override
		public void liveBoardRemoved(LiveBoard game) {
			panel.getOverview().remove(game);

		}

		@Override
		public void liveBoardChange(LiveBoard game) {
			gpanel.updateGame(game);
		}

		@Override
		public void liveClockChange(LiveBoard game) {
			gpanel.updateClock((DefaultLiveBoard) game);
		}

		@Override
		public void liveStateChange(LiveBoard game) {
			panel.getOverview().update(game);

			// Identity check: the detail model is refreshed and its widgets re-synchronized only
			// when the changed board is the one on display.
			if (gmodel != null && gmodel.getLiveBoard() == game) {
				gmodel.update();
				gbinding.synchronize();
			}
			gpanel.updateState((DefaultLiveBoard) game);
		}
	};

	protected void showGame(DefaultLiveBoard game) {
		// A new model is built on every selection, so gmodel always points at the latest shown
		// board and the identity checks in the listeners follow it.
		gbinding.setBindingModel(gmodel = new LiveBoardModel(game, panel));
		gpanel.updateLiveGame(game);
		panel.getDetail().showDetail(gpanel);
	}

	protected void showTournament(Tournament tournament) {
		// The live tournament is looked up from the live manager for the selected domain
		// tournament.
		tbinding.setBindingModel(tmodel = new LiveTournamentModel(ApplicationContext.getLiveManager()
				.getLiveTournament(tournament)));
		panel.getDetail().showDetail(tpanel);
	}

	private OverviewPanelListener olistener = new OverviewPanelListener() {
		@Override
		public void overviewPanelSelectionChanged() {
			LiveManagerOverviewPanel overview = panel.getOverview();

			List<Tournament> t = overview.getSelectedTournaments();
			// If the selection holds exactly one tournament and exactly one game, both branches
			// run and the game is shown, because its showDetail call comes last.
			if (t.size() == 1) {
				showTournament(t.get(0));
			}

			List<DefaultLiveBoard> g = overview.getSelectedGames();
			if (g.size() == 1) {
				showGame(g.get(0));
			}

			// Nulling gmodel stops later state and rename events from refreshing a model that is
			// no longer visible; tmodel is left as it is.
			if (t.size() != 1 && g.size() != 1) {
				panel.getDetail().showDetail(null);
				gpanel.updateLiveGame(null);
				gmodel = null;
			}
		}
	};

	private TournamentManagerListener tlistener = new TournamentManagerListener() {
		@Override
		public void tournamentRemoved(Tournament t) {
			panel.getOverview().remove(t);
		}

		@Override
		public void tournamentObjectChange(Tournament t, Object object, String property, Object oldValue, Object newValue) {
			// Only activeRound and rounds feed the round options and the start button, so other
			// properties on the shown tournament do not trigger update().
			if (tmodel != null && tmodel.getTournament() == object && (property.equals("activeRound") || property.equals("rounds"))) {
				tmodel.update();
			}

			// A rename re-labels and re-sorts the tournament icon, and also refreshes the open
			// game model when its board belongs to the renamed tournament.
			if (object instanceof Tournament && "name".equals(property)) {
				panel.getOverview().update(t);

				if (gmodel != null && gmodel.getLiveBoard() != null && gmodel.getLiveBoard().getTournament() == object) {
					gmodel.update();
				}
			}
		}

		@Override
		public void tournamentAdded(Tournament t) {
			panel.getOverview().add(t);
		}
	};
	/**
	 * Game model currently in the detail panel; null when no single game is selected.
	 */
	private LiveBoardModel gmodel;

	public LiveManagerController() {
		// Handlers are registered with the Swing execution mode because every handler modifies
		// Swing components.
		EventBus.DEFAULT.getPublisher(LiveBoardListener.class).addListener(listener, EventBus.SWING_EXECUTION);
		EventBus.DEFAULT.getPublisher(TournamentManagerListener.class).addListener(tlistener, EventBus.SWING_EXECUTION);

		LiveManagerOverviewPanel p = panel.getOverview();

		// Tournament icons are added before their boards because the overview's add(board) looks
		// up the board's tournament icon to place it.
		for (DefaultLiveTournament l : ApplicationContext.getLiveManager().getLiveTournaments()) {
			p.add(l.getTournament());

			for (DefaultLiveBoard g : l.getLiveBoards()) {
				p.add(g);
			}
		}

		p.addOverviewPanelListener(olistener);
	}

	@Override
	public JComponent view() {
		return panel;
	}

	@Override
	public void dispose() {
		EventBus.DEFAULT.getPublisher(LiveBoardListener.class).removeListener(listener);
		EventBus.DEFAULT.getPublisher(TournamentManagerListener.class).removeListener(tlistener);
		panel.getOverview().removeOverviewPanelListener(olistener);
	}

	@Override
	public boolean showDetail(Object object) {
		// True only for the DefaultLiveManager class object, which LiveManagerTreeNode uses as its
		// user object.
		return object == DefaultLiveManager.class;
	}
}
