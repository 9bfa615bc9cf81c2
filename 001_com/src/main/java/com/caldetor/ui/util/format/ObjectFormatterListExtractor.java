package com.caldetor.ui.util.format;

import java.util.function.Predicate;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ListProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;

/**
 * Keeps a filtered view of its items sorted by the formatter. The items are copied into a list
 * observed through the formatter's extractor, so an edit that changes an item's text re-sorts it.
 */
public class ObjectFormatterListExtractor<T> {

	private final ListProperty<T> items = new SimpleListProperty<>(this, "items", FXCollections.observableArrayList());
	private final FilteredList<T> filtered;
	private final SortedList<T> sorted;

	public ObjectFormatterListExtractor(ObjectFormatter<T> formatter) {
		ObservableList<T> extracted = FXCollections.observableArrayList(formatter.extractor());
		Bindings.bindContent(extracted, items);
		filtered = new FilteredList<>(extracted);
		sorted = new SortedList<>(filtered, formatter);
	}

	public ListProperty<T> itemsProperty() {
		return items;
	}

	public SortedList<T> sortedList() {
		return sorted;
	}

	/**
	 * Null shows every item.
	 */
	public void setPredicate(Predicate<? super T> predicate) {
		filtered.setPredicate(predicate);
	}
}
