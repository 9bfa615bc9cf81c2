/*
 * Sidebar category labelled Events that opens the event view when activated. It is shown only
 * while the event service lists at least one event.
 */
package com.caldetor.livechess.ui.main;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.entity.fx.FX;
import com.caldetor.livechess.api.LiveChessEvent;
import com.caldetor.livechess.api.services.EventService;
import com.caldetor.livechess.fx.LiveChess;
import com.caldetor.livechess.fx.controller.EventInfoController;

import javafx.beans.property.ListProperty;

public class EventItem extends CategoryItem {
	private ListProperty<LiveChessEvent> events;

	public EventItem() {
		super("Events", () -> ServiceAccess.get(LiveChess.class).link(EventInfoController.class));

		this.events = FX.listProperty(ServiceAccess.get(EventService.class).list());
		
		// Visibility follows the list size: adding the first event shows the item, and removing
		// the last hides it.
		visibleProperty().bind(events.sizeProperty().isNotEqualTo(0));
	}


}
