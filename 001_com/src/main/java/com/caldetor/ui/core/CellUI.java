/*
 * Describes how a table column's cells are created and wired. build asks cell for a new TableCell
 * from ui, lets every registered customizer adjust it, then attaches each stored event callback to
 * it. Callbacks and customizers are read when build runs, so any registered later do not reach
 * cells already built.
 */
package com.caldetor.ui.core;

import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.OptionSupplier;
import com.caldetor.ui.core.layout.UISetting;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableRow;
import javafx.scene.input.MouseEvent;

public class CellUI<S, T> {

	/**
	 * Created on first registration; null means no callbacks, and build then attaches nothing.
	 */
	private List<EventCallback<S, ?>> callbacks;
	private OptionSupplier<T> filter;
	private List<Consumer<TableCell<S, T>>> customizers;

	/**
	 * The filter flag decides whether build registers the callback as an event filter or as an
	 * event handler.
	 */
	protected <E extends Event> CellUI<S, T> addCallback(boolean filter, EventType<E> event,
			Consumer<TableRow<S>> callback) {
		if (callbacks == null) {
			callbacks = new ArrayList<>();
		}
		callbacks.add(new EventCallback<>(filter, event, callback));
		return this;
	}

	protected OptionSupplier<T> filter() {
		return filter;
	}

	public void filter(OptionSupplier<T> option) {
		filter = option;
	}

	/**
	 * Registered as a filter, so it runs in the capturing phase, before any handler on the cell.
	 */
	public CellUI<S, T> onMouseEntered(Consumer<TableRow<S>> callback) {
		return addCallback(true, MouseEvent.MOUSE_ENTERED, callback);
	}

	public TableCell<S, T> ui() {
		return new TableCell<>();
	}

	/**
	 * Subclasses override this to return a configured cell; customizers run after ui so they can
	 * change its settings.
	 */
	protected TableCell<S, T> cell(Layout layout, UISetting settings) {
		var retv = ui();
		// If more customized features of cell type, then set by user provided callbacks
		if (customizers != null) {
			customizers.forEach(e -> e.accept(retv));
		}
		return retv;
	}

	/**
	 * Final so every cell gets the callbacks after cell has fully built and customized it.
	 */
	protected final TableCell<S, T> build(Layout layout, UISetting settings) {
		var cell = cell(layout, settings);

		if (callbacks != null) {
			for (EventCallback<S, ?> callback : callbacks) {
				if (callback.filter) {
					cell.addEventFilter(callback.event, e -> callback.dispatch(cell, e));
				} else {
					cell.addEventHandler(callback.event, e -> callback.dispatch(cell, e));
				}
			}
		}

		return cell;
	}

	/**
	 * Pairs one callback with its event type and its filter-or-handler choice.
	 */
	private static class EventCallback<S, E extends Event> {

		private boolean filter;
		private EventType<E> event;
		private Consumer<TableRow<S>> value;

		public EventCallback(boolean filter, EventType<E> event, Consumer<TableRow<S>> callback) {
			this.filter = filter;
			this.event = event;
			this.value = callback;
		}

		/**
		 * The event itself is not passed on; the callback only receives the row that holds the
		 * cell.
		 */
		private <T> void dispatch(TableCell<S, T> cell, Event event) {
			value.accept(cell.getTableRow());
		}
	}

	/**
	 * Customizers run in the order they were added.
	 */
	public void customize(Consumer<TableCell<S, T>> customize) {
		if (customizers == null) {
			customizers = new LinkedList<Consumer<TableCell<S, T>>>();
		}
		customizers.add(customize);
	}
}
