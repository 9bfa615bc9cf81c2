/*
 * Keeps one CloudSession per tournament and routes data changes to it. add replaces and destroys
 * any earlier session for an equal tournament, remove destroys the session, and sync turns its
 * upload on or off. onDataChange forwards a change only when its root is a tracked tournament.
 */
package com.caldetor.livechess.network.cloud;

import com.caldetor.data.DataObject;
import com.caldetor.livechess.common.domain.data.TournamentImpl;
import com.caldetor.livechess.network.DataChange;
import com.caldetor.livechess.network.DataChangeListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudManager implements DataChangeListener {
	
	private Map<TournamentImpl, CloudSession> sessions =
		new ConcurrentHashMap<TournamentImpl, CloudSession>();
	
	public CloudManager() {
	}
	
	public void add(TournamentImpl tournament) {
		CloudSession session = new CloudSession(tournament);
		// put returns the replaced session, which is destroyed so that its pending task is
		// cancelled.
		session =  sessions.put(tournament, session);
		if (session != null) {
			session.destroy();
		}
	}
	
	public void remove(TournamentImpl tournament) {
		CloudSession session = sessions.remove(tournament);
		if (session != null) {
			session.destroy();
		}
	}

	public void sync(TournamentImpl tournament, boolean enable) {
		CloudSession session = sessions.get(tournament);
		if (session != null) {
			session.enable(enable);
		}
	}

	@Override
	public void onDataChange(DataChange change) {
		DataObject root = change.root();
		if (root instanceof TournamentImpl) {
			CloudSession session = sessions.get(root);
			if (session != null) {
				session.change(change);
			}
		}
	}
}
