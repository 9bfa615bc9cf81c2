/*
 * Lists live chess games in a table and shows each one as a GameView component inside a panel
 * hosted by a separate frame. The panel's child components are the one list of views. The table is
 * reloaded from them after every add, update or removal, and they are kept sorted by tournament
 * name, then game number. Games are matched by tournament UUID and game number, the same pair a
 * ViewerKey uses, so the visibility stored in ViewerStatus follows a game across updates. The
 * checkboxes and the frame's window and property events keep each other in step.
 */
package com.caldetor.livechess.viewer;

import com.caldetor.common.ui.binding.components.table.BindingTable;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.domain.Tournament;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class ViewPanel extends JPanel {
	/**
	 * Holds the GameView components; their order is both the display order and the table's row
	 * order.
	 */
	GameViewPanel panel = new GameViewPanel();
	private GameViewFrame frame = new GameViewFrame(panel);
	private static final long serialVersionUID = 1L;
	private JCheckBox show = new JCheckBox();
	private JCheckBox fullscreen = new JCheckBox();
	private JButton selection = new JButton("select/deselect");
	private BindingTable table;
	/**
	 * Loaded once from configuration. Each new view reads its visibility from it, and the toggle
	 * button writes visibility back.
	 */
	ViewerStatus status = ViewerStatus.load();

	public ViewPanel() {
		setLayout(new MigLayout("", "[right] [grow]", "[] [] [grow]"));
		table = new BindingTable(LiveGameTable.PREF, new LiveGameTable(status));
		add(new JLabel("Show boards"));
		add(show, "wrap");
		add(new JLabel("Fullscreen when showing"));
		add(fullscreen, "wrap");
		JScrollPane scroll = new JScrollPane(table.component());
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// The table rows are the view components themselves, so the table must be reset whenever
		// the panel's children change.
		table.set(panel.getComponents());
		add(scroll, "span, grow");
		add(new JLabel("Toggle visibility"));
		add(selection, "wrap");
		show.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				frame.setVisible(show.isSelected());
			}
		});
		selection.addActionListener(new ActionListener() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override public void actionPerformed(ActionEvent e) {
				List<GameView> selection = (List<GameView>) table.selection();
				int on = 0;
				int count = 0;
				if (selection.size() == 0)
					selection = (List) Arrays.asList(panel.getComponents());
				for (GameView v : selection) {
					count++;
					if (v.isVisible())
						on++;
				}
				// Hides the selection when at least half of it is visible, and otherwise shows all
				// of it. With 2 of 3 visible, 2 < 2 is false, so all are hidden; with 1 of 3, 1 <
				// 2, so all are shown. An empty selection toggles every view.
				boolean visible = on < (count+1)/2;
				for (GameView v : selection) {
					v.setVisible(visible);
					// Storing the choice by key lets it apply again when a view is later created
					// for the same game.
					status.setVisible(new ViewerKey(v.getLiveGame()), visible);
				}
				table.component().repaint();
			}
		});
		fullscreen.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				frame.setFullScreen(fullscreen.isSelected());
			}
		});
		// Copies full-screen changes made on the frame itself back into the checkbox.
		frame.addPropertyChangeListener("fullScreen", new PropertyChangeListener() {
			@Override public void propertyChange(PropertyChangeEvent evt) {
				fullscreen.setSelected(frame.isFullScreen());
			}
		});
		// Field initializers run before the constructor body, so listener, declared below, is
		// already set here.
		frame.addWindowListener(listener);
    }
	
	/**
	 * Disposes the frame and drops the references to it and to its panel.
	 */
	public void closing() {
		frame.dispose();
		frame = null;
		panel = null;
	}

	/**
	 * setSelected fires no action event, so syncing the checkbox here does not call back into
	 * frame.setVisible.
	 */
	private WindowListener listener = new WindowAdapter() {
		@Override public void windowClosed(WindowEvent e) {
			show.setSelected(false);
		}
		@Override public void windowActivated(WindowEvent e) {
			show.setSelected(true);
		}
	};

	/**
	 * Orders views by tournament name, then by ascending game number.
	 */
	private Comparator<Component> cmp = new Comparator<Component>() {
		@Override public int compare(Component first, Component second) {
			int cmp = ((GameView)first).getLiveGame().getRound().getTournament().getName().compareTo(((GameView)second).getLiveGame().getRound().getTournament().getName());
			if (cmp != 0)
				return cmp;
			return ((GameView)first).getLiveGame().getNr() - ((GameView)second).getLiveGame().getNr();
		}
	};
		
	/**
	 * Returns the panel index of the view whose game has the same number and tournament UUID, or
	 * -1 when there is none.
	 */
	public int indexOfNetworkGame(Game game) {
		Component[] c = panel.getComponents();
		UUID uuid = game.getRound().getTournament().getUuid();
		for (int i=0; i<c.length; i++) {
			GameView v = (GameView) c[i];
			Game g = v.getLiveGame();
			Tournament t = g.getRound().getTournament();
			if (g.getNr() == game.getNr() && t.getUuid().equals(uuid))
				return i;
		}
		return -1;
	}
	
	/**
	 * Returns the removed view's former index, or -1 when no view matched.
	 */
	public int remove(Game game) {
		int i = indexOfNetworkGame(game);
		if (i >= 0) {
			GameView v = (GameView) panel.getComponent(i);
			v.setVisible(false);
			panel.remove(i);
			panel.validate();
			table.set(panel.getComponents());
			repaint();
			return i;
		}
		return -1;
	}
	
	/**
	 * An existing view receives the new game object, keeps its place and returns its index. A new
	 * view takes its visibility from the stored status, and the method returns -1.
	 */
	public int add(Game game) {
		int i = indexOfNetworkGame(game);
		if (i >= 0) {
			((GameView)panel.getComponent(i)).setLiveGame(game);
			table.set(panel.getComponents());
			panel.validate();
			repaint();
			return i;
		}
		GameView v = new GameView(game);
		v.setVisible(status.isVisible(new ViewerKey(game)));
		panel.add(v);
		panel.validate();
		repaint();
		Component[] c = panel.getComponents();
		// Sorting the array does not move the children, so each child is given its sorted position
		// through setComponentZOrder before the table is reloaded.
		Arrays.sort(c, cmp);
		for (int index=0; index<c.length; index++)
			panel.setComponentZOrder(c[index], index);
		table.set(panel.getComponents());
		return -1;
	}
	
	/**
	 * The old round's games are removed before the new round's games are added. Games in both
	 * rounds therefore come back as new views, placed by the comparator.
	 */
	public void change(Round oldValue, Round newValue) {
		remove(oldValue);
		add(newValue);
	}
	
	public void add(Round value) {
		if (value != null) {
			for (Game g : value.getGames())
				add(g);
		}
	}

	public void remove(Round value) {
		if (value != null) {
			for (Game g : value.getGames())
				remove(g);
		}
	}
	
	/**
	 * Uses the same remove-then-add order for plain lists; the for-each loops need both lists to
	 * be non-null.
	 */
	public void change(List<Game> oldList, List<Game> newList) {
		for (Game g : oldList)
			remove(g);
		for (Game g : newList)
			add(g);
	}
}
