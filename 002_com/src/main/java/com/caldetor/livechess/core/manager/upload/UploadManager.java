/*
 * Forwards tournament events from the default event bus to every upload target; the constructor
 * creates the only target, an FTP target. Additions and removals pass straight through, and object
 * changes are filtered so that only games in an active round, the tournament's activeRound
 * property and active rounds cause updates. Enable state and FTP settings are delegated to the FTP
 * target, and dispose unregisters the listener.
 */
package com.caldetor.livechess.core.manager.upload;

import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.eventbus.TournamentManagerListener;
import com.caldetor.livechess.core.manager.tournament.DefaultTournamentManager;
import com.caldetor.livechess.core.manager.upload.ftp.FTPConfig;
import com.caldetor.livechess.core.manager.upload.ftp.FTPUploadTarget;
import com.caldetor.util.eventbus.EventBus;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class UploadManager {
	private FTPUploadTarget ftp;
	/**
	 * A copy-on-write set lets event callbacks iterate while targets are being added.
	 */
	private Set<UploadTarget> targets = new CopyOnWriteArraySet<UploadTarget>();

	private TournamentManagerListener listener = new TournamentManagerListener() {
		@Override
		public void tournamentRemoved(Tournament tournament) {
			for (UploadTarget target: targets)
				target.remove(tournament);
		}
		
		@Override
		public void tournamentAdded(Tournament tournament) {
			for (UploadTarget target: targets)
				target.add(tournament);
		}

		@Override
		public void tournamentObjectChange(Tournament tournament, Object object, String property, Object oldValue, Object newValue) {				
			// A game change updates just that game, while a round or activeRound change updates
			// the whole tournament.
			if (object instanceof Game) {
				Game g = (Game) object;
				if (g.getRound().isActive()) {
					for (UploadTarget target: targets)
						target.update(g);
				}
			} else if (object instanceof Tournament) {
				if ("activeRound".equals(property)) {
					for (UploadTarget target: targets)
						target.update(tournament);
				}
			} else if (object instanceof Round) {
				if (((Round)object).isActive()) {
					for (UploadTarget target: targets)
						target.update(tournament);
				}
			}
		}
	};
	
	public UploadManager(DefaultTournamentManager manager) {
		EventBus.DEFAULT.getPublisher(TournamentManagerListener.class).addListener(listener);
		targets.add(ftp = new FTPUploadTarget(manager));
	}
	
	public void dispose() {
		// Only the listener is unregistered; the FTP target stays in the set.
		EventBus.DEFAULT.getPublisher(TournamentManagerListener.class).removeListener(listener);
	}

	public boolean isEnabled() {
		return ftp.isEnabled();
	}

	public void setEnabled(boolean value) {
		ftp.setEnabled(value);
	}

	public FTPConfig getFTPConfig() {
		return ftp.getFTPConfig();
	}

	public void setFTPConfig(FTPConfig config) {
		ftp.setFTPConfig(config);
	}
}
