/*
 * Tracks e-board sources and the boards they offer, keyed by board id, and relays their events
 * onto the default EventBus. Adding a source subscribes the manager's source listener and
 * registers each board the source already has; the source then reports later additions and
 * removals through that listener. Each registered board gets the shared board listener, which
 * passes every state, result, clock and board change on to the EBoardListener publisher.
 * Structural changes are announced on the EBoardManagerListener publisher, created with this
 * manager as its object.
 */
package com.caldetor.livechess.core.manager.eboard;

import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.common.domain.EBoardId;
import com.caldetor.livechess.common.domain.EBoardListener;
import com.caldetor.livechess.common.domain.EBoardResult;
import com.caldetor.livechess.common.domain.EBoardSource;
import com.caldetor.livechess.common.domain.EBoardSourceListener;
import com.caldetor.livechess.common.domain.EGame;
import com.caldetor.livechess.common.eventbus.EBoardManagerListener;
import com.caldetor.livechess.common.manager.EBoardManager;
import com.caldetor.util.eventbus.EventBus;
import com.caldetor.util.eventbus.Publisher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class DefaultEBoardManager implements EBoardManager {
	/**
	 * Copy-on-write, so getEBoardSources can hand out the live set and callers may iterate it
	 * while sources come and go.
	 */
	private Set<EBoardSource> sources = new CopyOnWriteArraySet<EBoardSource>();
	private Map<EBoardId,EBoard> eboards = new ConcurrentHashMap<EBoardId,EBoard>();
	private EBoardManagerListener listeners;
	private Publisher<EBoardSourceListener> sourceListeners;
	private Publisher<EBoardListener> boardListeners;

	public DefaultEBoardManager() {
		listeners = EventBus.DEFAULT.getPublisher(EBoardManagerListener.class).object(this);
		sourceListeners = EventBus.DEFAULT.getPublisher(EBoardSourceListener.class);
		boardListeners = EventBus.DEFAULT.getPublisher(EBoardListener.class);
	}
	
	@Override
	public EBoard getEBoard(EBoardId id) {
		return eboards.get(id);
	}

	@Override
	public Collection<EBoard> getEBoards() {
		// Returns a snapshot copy, unlike getEBoardSources, which returns the live set.
		return new ArrayList<EBoard>(eboards.values());
	}

	@Override
	public Collection<EBoardSource> getEBoardSources() {
		return sources;
	}

	@Override
	public void addEBoardSource(EBoardSource source) {
		// The set add is false for a source already present, so a repeated call neither subscribes
		// nor announces twice.
		if(sources.add(source)) {
			source.addEBoardSourceListener(listener);
			listeners.eBoardSourceAdded(this, source);
			for(EBoard eboard: source.getEBoards()) {
				add(eboard);
			}
		}
	}

	@Override
	public void removeEBoardSource(EBoardSource source) {
		if(sources.remove(source)) {
			source.removeEBoardSourceListener(listener);
			listeners.eBoardSourceRemoved(this, source);
			// Removal works by id, so whatever board is stored under each id of this source is
			// dropped.
			for(EBoard eboard: source.getEBoards()) {
				remove(eboard);
			}
		}
	}
	
	/**
	 * Returns true only when the map now holds a different instance than before; putting the same
	 * board object again changes nothing, so the listener is never attached twice. When a new
	 * object replaces another with the same id, the board listener moves from the old object to
	 * the new one.
	 */
	private boolean add(EBoard eboard) {
		EBoard old = eboards.put(eboard.getId(), eboard);
		if(old != eboard) {
			if(old != null)
				old.removeEBoardListener(boardListener);
			eboard.addEBoardListener(boardListener);
			listeners.eBoardSourceChanged(this, eboard.getEBoardSource());
			return true;
		}
		return false;
	}
	
	/**
	 * Returns whether anything was stored under the id, which the source listener uses to decide
	 * whether to republish the removal.
	 */
	private boolean remove(EBoard eboard) {
		EBoard old = eboards.remove(eboard.getId());
		if(old != null) {
			old.removeEBoardListener(boardListener);
			listeners.eBoardSourceChanged(this, eboard.getEBoardSource());
		}
		return old != null;
	}
	
	private EBoardSourceListener listener = new EBoardSourceListener() {
		@Override
		public void eboardSourceChanged(EBoardSource source) {
			// Reported both to the manager listeners and to the source publisher obtained for this
			// source.
			listeners.eBoardSourceChanged(DefaultEBoardManager.this, source);
			sourceListeners.object(source).eboardSourceChanged(source);
		}
		
		@Override
		public void eboardRemoved(EBoardSource source, EBoard eboard) {
			if(remove(eboard))
				sourceListeners.object(source).eboardRemoved(source, eboard);
		}
		
		@Override
		public void eboardAdded(EBoardSource source, EBoard eboard) {
			// Republished only when the map really changed, so a board already known is not
			// announced again.
			if(add(eboard))
				sourceListeners.object(source).eboardAdded(source, eboard);
		}
		
	};
	
	/**
	 * One shared instance for all boards; add and remove attach and detach this same object.
	 */
	private EBoardListener boardListener = new EBoardListener() {
		
		@Override
		public void stateChange(EBoard eboard) {
			boardListeners.object(eboard).stateChange(eboard);
		}
		
		@Override
		public void resultChange(EBoard eboard, EGame game, EBoardResult result) {
			boardListeners.object(eboard).resultChange(eboard, game, result);
		}
		
		@Override
		public void clockChange(EBoard eboard) {
			boardListeners.object(eboard).clockChange(eboard);
		}
		
		@Override
		public void boardChange(EBoard eboard, EGame game, long mask) {
			boardListeners.object(eboard).boardChange(eboard, game, mask);
		}
		
	};
}
