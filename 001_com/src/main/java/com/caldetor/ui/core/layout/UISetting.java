/*
 * Describes a keyed UI setting as observable values for an icon, texts, column widths, a tooltip
 * node and a text column count, so controls can bind to them and follow changes.
 */
package com.caldetor.ui.core.layout;

import java.util.function.BiConsumer;

import javafx.beans.value.ObservableDoubleValue;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;

public interface UISetting {	
	
	String getKey ();
	
	ObservableValue<? extends String> icon ();
	
	ObservableStringValue label ();
	
	ObservableStringValue tooltip ();
	
	ObservableStringValue button ();
		
	ObservableStringValue prompt ();
	
	ObservableDoubleValue columnMinWidth ();
	
	ObservableDoubleValue columnPrefWidth ();
	
	ObservableDoubleValue columnMaxWidth ();
	
	ObservableValue<? extends Tooltip> tooltipNode ();
	
	ObservableIntegerValue prefColumnCount ();
	
	/**
	 * Hands mouse event types with their handlers to the given consumer; a reference such as
	 * node::addEventHandler fits its shape.
	 */
	void handle (BiConsumer<EventType<MouseEvent>, EventHandler<MouseEvent>> event);

}
