/*
 * Starts the viewer. main names the release, starts the common UI with an About handler, updates
 * the splash and builds the application, then starts a ClientNetwork and exits with status 1 if
 * that throws. The constructor builds a ViewPanel, subscribes a tournament listener that the event
 * bus runs on the Swing thread, reports listener exceptions and shows the panel in a frame.
 * Tournament events reach the panel only through active rounds. An added or removed tournament
 * adds or removes its active round, an activeRound change swaps the old round for the new, a games
 * change counts only on an active round, and any change to a game in an active round adds that
 * game again.
 */
package com.caldetor.livechess.viewer;

import com.caldetor.livechess.common.autosave.DefaultAutoSaveManager;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.eventbus.TournamentManagerListener;
import com.caldetor.livechess.common.release.LiveChessSplash;
import com.caldetor.livechess.common.release.Release;
import com.caldetor.livechess.network.ClientNetwork;
import com.caldetor.livechess.ui.UICommon;
import com.caldetor.macos.MacUI;
import com.caldetor.util.eventbus.Event;
import com.caldetor.util.eventbus.EventBus;
import com.caldetor.util.eventbus.EventBusListener;
import com.caldetor.util.exception.ExceptionReport;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JFrame;

public class ViewApplication {
	private static ViewApplication application;
	private static ClientNetwork network;

	private ViewPanel panel;

	private TournamentManagerListener listener = new TournamentManagerListener() {			

		@Override
		public void tournamentAdded(Tournament t) {
			panel.add(t.getActiveRound());
		}
		
		@Override
		public void tournamentRemoved(Tournament t) {
			panel.remove(t.getActiveRound());
		}
		
		@Override
		public void tournamentObjectChange(Tournament t, Object object, String property, Object oldValue, Object newValue) {
			if (object instanceof Tournament) {
				if ("activeRound".equals(property)) {
					panel.change((Round)oldValue, (Round)newValue);
				}
			} else if (object instanceof Round) {
				if ("games".equals(property)) {
					final Round round = (Round)object;
					if (round.isActive()) {
						panel.change((List<Game>)oldValue, (List<Game>)newValue);
					}
				}
			} else if (object instanceof Game) {
				final Game game = (Game)object;
				final Round round = game.getRound();
				if (round != null && round.isActive()) {
					// Runs on every property change of such a game, not only when it is new.
					panel.add(game);
				}
			}
		}
	};
	
	public ViewApplication() {
		panel = new ViewPanel();
		
		EventBus.DEFAULT.getPublisher(TournamentManagerListener.class).addListener(listener, EventBus.SWING_EXECUTION);
		
		EventBus.DEFAULT.addEventBusListener(new EventBusListener() {

			@Override
			public void onException(Event event, Throwable e) {
				ExceptionReport.caught(e);
			}
			
		});

		final JFrame t = new JFrame();
		t.setTitle(Release.name);
		t.setIconImage(UICommon.applicationIcon());
		t.getContentPane().add(panel);
		t.pack();
		t.setLocationByPlatform(true);
		t.setVisible(true);
		// Window listeners run before the default close operation, so the panel closes and its
		// status is saved before EXIT_ON_CLOSE ends the program.
		t.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				panel.closing();
				DefaultAutoSaveManager.getCurrent().save(panel.status);
				t.dispose();
			}
		});
		t.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

	}

	public static void main(String[] args) throws InterruptedException {
		Release.setName("LiveChess Viewer");
		UICommon.start(Release.name, new MacUI.About() {
			
			@Override
			public void about() {
				UICommon.about();
			}
		});
		LiveChessSplash.update();
		application = new ViewApplication();
		
		try {
			network = new ClientNetwork();
			network.start();
		} catch (Exception e) {
			e.printStackTrace(System.err);
			System.exit(1);
		}
	}

}
