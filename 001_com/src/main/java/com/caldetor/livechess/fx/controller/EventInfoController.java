/*
 * Shows the events returned by the event service in a table with three columns: the event time, a
 * link showing the event's pairing, and the event message. The time is rendered as a medium-style
 * localized date and time in the system time zone. The table's items are the same list property
 * that itemsProperty returns, so a caller holding it works on the list the table displays.
 * Clicking a pairing link runs the pairingLink action, which opens a pairing window for that
 * event's pairing and depth.
 */
package com.caldetor.livechess.fx.controller;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.entity.fx.FX;
import com.caldetor.livechess.api.LiveChessEvent;
import com.caldetor.livechess.api.services.EventService;
import com.caldetor.livechess.fx.LCUI;
import com.caldetor.livechess.fx.TableActionColumn;
import com.caldetor.livechess.fx.formatter.PairingFormatter;
import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.UIView;
import com.caldetor.ui.core.action.UIValueAction;
import com.caldetor.ui.javafx.layout.VerticalLayoutUI;
import com.caldetor.ui.javafx.table.TableUI;
import com.caldetor.ui.javafx.table.ValueTableColumn;
import com.caldetor.ui.util.format.ObjectFormatter;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import javafx.beans.property.ListProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.geometry.Pos;

public class EventInfoController extends VerticalLayoutUI implements FXNodeUI {

	private ListProperty<LiveChessEvent> items = new SimpleListProperty<>();
	
	
	/**
	 * Bound to the private pairingLink method below; the link column built in the constructor
	 * fires it with the clicked row's event.
	 */
	private UIValueAction<LiveChessEvent> pairingLink = new UIValueAction.Call<>(this, "pairingLink", this::pairingLink);
	
	private void pairingLink(UIView view, LiveChessEvent info) {
		PairingWindow.show(info.getPairing(),info.getDepth());
	}

	public EventInfoController() {
		
		TableUI<LiveChessEvent> eventTable = new TableUI<>();
		
		// Built once and captured by the timestamp column's lambda, so every cell reuses it; the
		// MEDIUM style follows the default locale.
		DateTimeFormatter dateFormatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM);
		
		eventTable.add(new ValueTableColumn<>(LiveChessEvent.class,"timestamp",s->{
			// The timestamp is in epoch milliseconds, so 0 becomes 1970-01-01T00:00Z before it is
			// moved into the local zone.
			Instant now = Instant.ofEpochMilli(s.getTimestamp());
			ZonedDateTime time = now.atZone(ZoneId.systemDefault());
			return dateFormatter.format(time);
		}))
			.align(Pos.BASELINE_CENTER);
	    ObjectFormatter<LiveChessEvent> pairingFormatter = new ObjectFormatter<>() {
	    	@Override
				public int compare(LiveChessEvent o1, LiveChessEvent o2) {
					// Sorts the pairing column by event time rather than by the pairing text;
					// signum reduces the millisecond difference to -1, 0 or 1.
					return Long.signum(o1.getTimestamp() - o2.getTimestamp());
				}
	    	@Override
				public String toString(LiveChessEvent object) {
					// A null row yields null text rather than formatting a missing pairing.
					if(object == null)
						return null;
					
					return PairingFormatter.FULL.toString(object.getPairing());
				}
	    };
	    
		TableActionColumn<LiveChessEvent> description = LCUI.linkColumn(pairingFormatter, pairingLink);
		eventTable.add(description);
		eventTable.add(new ValueTableColumn<>(LiveChessEvent.class,"message",s->s.getMessage()));

		add(eventTable).grow();
		
		// The event list is read from the service once, when the controller is built.
		items.set(FX.listProperty(ServiceAccess.get(EventService.class).list()));
		eventTable.items().set(items);

	}


	public ListProperty<LiveChessEvent> itemsProperty() {
		return items;
	}


}
