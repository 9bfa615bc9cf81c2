package com.caldetor.livechess.api.services;

import com.caldetor.livechess.api.LiveChessEvent;

import java.util.Collection;
import java.util.List;

/**
 * The event service.
 */

public interface EventService {

	/**
	 * Get events.
	 * 
	 * @return a modifiable list of events.
	 */

	List<LiveChessEvent> list();

	/**
	 * Single and bulk forms of remove and add exist side by side.
	 */
	void remove(Collection<? extends LiveChessEvent> events);

	void remove(LiveChessEvent event);

	void add(Collection<? extends LiveChessEvent> events);

	void add(LiveChessEvent event);

}
