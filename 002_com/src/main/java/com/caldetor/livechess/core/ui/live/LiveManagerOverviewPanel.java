/*
 * Shows tournaments and live boards as icons in a category grid, with maps from each domain object
 * to its icon so that later add, remove and update calls can find it. Selection comes from the
 * FocusJPanel focus set: change() turns the focused icons into lists of selected boards and
 * tournaments and notifies listeners, which read the lists back through the getters. After each
 * insertion or tournament rename, component z-order is reset from the sorters so that the layout
 * follows the sorted order.
 */
package com.caldetor.livechess.core.ui.live;

import com.caldetor.common.ui.components.FocusJPanel;
import com.caldetor.common.ui.layout.CategoryGridLayout;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.live.LiveBoard;
import com.caldetor.livechess.core.live.DefaultLiveBoard;
import com.caldetor.livechess.ui.UICommon;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.border.EtchedBorder;

public class LiveManagerOverviewPanel extends FocusJPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by domain object; adding a key that is already present is ignored.
	 */
	private Map<DefaultLiveBoard, LiveBoardIcon> games = new HashMap<DefaultLiveBoard, LiveBoardIcon>();
	private Map<Tournament, LiveTournamentIcon> tournaments = new HashMap<Tournament, LiveTournamentIcon>();
	/**
	 * Empty immutable lists until the first change(); after that they are replaced wholesale and
	 * never mutated.
	 */
	private List<DefaultLiveBoard> selectedGames = Collections.emptyList();
	private List<Tournament> selectedTournaments = Collections.emptyList();

	/**
	 * Copy-on-write set lets a listener add or remove listeners during notification without a
	 * ConcurrentModificationException, and it ignores duplicate registrations.
	 */
	private Set<OverviewPanelListener> listeners = new CopyOnWriteArraySet<OverviewPanelListener>();

	public LiveManagerOverviewPanel() {
		setLayout(new CategoryGridLayout());
		setBackground(Color.WHITE);
		setBorder(new EtchedBorder());
		UICommon.pad(this);
	}

	public void addOverviewPanelListener(OverviewPanelListener listener) {
		listeners.add(listener);
	}

	public void removeOverviewPanelListener(OverviewPanelListener listener) {
		listeners.remove(listener);
	}

	public void add(DefaultLiveBoard game) {
		if (games.containsKey(game)) {
			return;
		}

		// Null if the board's tournament has no icon yet; the icon is passed as the layout
		// constraint of the board icon.
		LiveTournamentIcon tournament = tournaments.get(game.getTournament());
		LiveBoardIcon panel = new LiveBoardIcon(game);
		games.put(game, panel);

		add(panel, tournament);

		// Games are ordered first, then tournaments moved to the front, so with 2 tournaments and
		// 3 boards the tournaments take indices 0–1 and the boards 2–4, each group in sorted
		// order.
		reorderGames();
		reorderTournaments();
	}

	public void add(Tournament tournament) {
		if (tournaments.containsKey(tournament)) {
			return;
		}

		LiveTournamentIcon panel = new LiveTournamentIcon(tournament);
		tournaments.put(tournament, panel);

		add(panel);

		reorderTournaments();
	}

	public void remove(LiveBoard game) {
		LiveBoardIcon panel = games.remove(game);

		if (panel != null) {
			// A focused icon is unfocused before removal so the focus set keeps no detached
			// component.
			if (getFocus().contains(panel)) {
				toggleFocus(panel);
			}

			remove(panel);
			// Removing a component does not relayout by itself, so the panel is revalidated and
			// repainted.
			revalidate();
			repaint();
		}
	}

	public void remove(Tournament tournament) {
		LiveTournamentIcon panel = tournaments.remove(tournament);

		if (panel != null) {
			if (getFocus().contains(panel)) {
				toggleFocus(panel);
			}

			remove(panel);
			revalidate();
			repaint();
		}
	}

	public void update(Tournament tournament) {
		LiveTournamentIcon panel = tournaments.get(tournament);

		if (panel != null) {
			panel.update();
			reorderTournaments();
		}
	}

	public void update(LiveBoard game) {
		LiveBoardIcon panel = games.get(game);

		if (panel != null) {
			panel.update();
		}
	}

	private void reorderTournaments() {
		List<LiveTournamentIcon> p = new ArrayList<LiveTournamentIcon>(tournaments.values());
		Collections.sort(p, LiveTournamentIconSorter.DEFAULT);

		int i = 0;
		for (LiveTournamentIcon l : p) {
			setComponentZOrder(l, i++);
		}

		revalidate();
	}

	private void reorderGames() {
		List<LiveBoardIcon> p = new ArrayList<LiveBoardIcon>(games.values());
		Collections.sort(p, LiveBoardIconSorter.DEFAULT);

		int i = 0;
		for (LiveBoardIcon l : p) {
			setComponentZOrder(l, i++);
		}

		revalidate();
	}

	@Override
	protected void change() {
		List<DefaultLiveBoard> games = new LinkedList<DefaultLiveBoard>();
		List<Tournament> tournaments = new LinkedList<Tournament>();

		// Focused components other than the two icon types are ignored.
		for (Component c : getFocus()) {
			if (c instanceof LiveBoardIcon) {
				games.add(((LiveBoardIcon) c).getLiveGame());
			} else if (c instanceof LiveTournamentIcon) {
				tournaments.add(((LiveTournamentIcon) c).getTournament());
			}
		}

		// Copied into fresh lists so the getters hand out snapshots that later changes do not
		// alter.
		this.selectedGames = new ArrayList<DefaultLiveBoard>(games);
		this.selectedTournaments = new ArrayList<Tournament>(tournaments);

		for (OverviewPanelListener l : listeners) {
			l.overviewPanelSelectionChanged();
		}
	}

	public List<DefaultLiveBoard> getSelectedGames() {
		return selectedGames;
	}

	public List<Tournament> getSelectedTournaments() {
		return selectedTournaments;
	}
}
