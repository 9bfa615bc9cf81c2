/*
 * Holds a concurrent set of live-chess events and republishes them, sorted by timestamp, into a
 * ServiceInfo entity whenever an add or remove actually changes the set; list returns the entity's
 * published list. The constructor registers the instance with ServiceAccess.
 */
package com.caldetor.livechess.service.event;

import com.caldetor.chess.util.service.RegisterService;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.entity.Entity;
import com.caldetor.livechess.api.LiveChessEvent;
import com.caldetor.livechess.api.LiveChessService;
import com.caldetor.livechess.api.model.ServiceInfo;
import com.caldetor.livechess.api.services.EventService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@RegisterService(EventService.class)
public class DefaultEventService implements EventService, LiveChessService {
	private Comparator<LiveChessEvent> CMP = new Comparator<LiveChessEvent>() {
		@Override
		public int compare(LiveChessEvent o1, LiveChessEvent o2) {
			// Long.signum maps the difference to -1, 0 or 1 so it fits an int; events with equal
			// timestamps compare as equal.
			return Long.signum(o1.getTimestamp() - o2.getTimestamp());
		}
	};
	private ServiceInfo<LiveChessEvent> info;
	/**
	 * Set semantics drop duplicates by equals, so adding an event already present triggers no
	 * re-sort.
	 */
	private Set<LiveChessEvent> events = Collections
			.newSetFromMap(new ConcurrentHashMap<>());

	public DefaultEventService() {
		ServiceAccess.register(this);
		info = Entity.newInstance(ServiceInfo.class);
	}

	@Override
	public List<LiveChessEvent> list() {
		return info.list();
	}

	/**
	 * Synchronized so concurrent changes publish one at a time; each call copies the current set
	 * and replaces the whole list.
	 */
	private synchronized void sort() {
		List<LiveChessEvent> list = new ArrayList<>(events);
		list.sort(CMP);
		ServiceInfo.VALUES.set(info, (List) list);
	}

	@Override
	public void add(Collection<? extends LiveChessEvent> events) {
		boolean changed = this.events.addAll(events);
		if (changed)
			sort();
	}

	@Override
	public void add(LiveChessEvent event) {
		boolean changed = events.add(event);
		if (changed)
			sort();
	}

	@Override
	public void remove(Collection<? extends LiveChessEvent> events) {
		boolean changed = this.events.removeAll(events);
		if (changed)
			sort();
	}

	@Override
	public void remove(LiveChessEvent event) {
		boolean changed = events.remove(event);
		if (changed)
			sort();
	}
}
