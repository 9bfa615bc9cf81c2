package com.caldetor.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldetor.ui.util.format.ObjectFormatter;
import com.caldetor.ui.util.format.ObjectFormatterListExtractor;

import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.Observable;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.util.Callback;

import org.junit.jupiter.api.Test;

class FormatterOrderTest {

	/** Formats a name property and orders by it, re-sorting when the name changes. */
	private static final ObjectFormatter<StringProperty> NAME = new ObjectFormatter<>() {
		@Override
		public int compare(StringProperty o1, StringProperty o2) {
			return o1.get().compareTo(o2.get());
		}

		@Override
		public String toString(StringProperty object) {
			return object == null ? null : object.get();
		}

		@Override
		public Callback<StringProperty, Observable[]> extractor() {
			return p -> new Observable[] { p };
		}
	};

	private static List<String> names(List<StringProperty> list) {
		return list.stream().map(StringProperty::get).collect(Collectors.toList());
	}

	@Test
	void sortedListFollowsFormatterFilterAndEdits() {
		ObjectFormatterListExtractor<StringProperty> extractor = new ObjectFormatterListExtractor<>(NAME);
		StringProperty carol = new SimpleStringProperty("carol");
		extractor.itemsProperty().setAll(new SimpleStringProperty("bob"), carol, new SimpleStringProperty("alice"));
		assertEquals(List.of("alice", "bob", "carol"), names(extractor.sortedList()));

		carol.set("aaron");
		assertEquals(List.of("aaron", "alice", "bob"), names(extractor.sortedList()));

		extractor.setPredicate(p -> p.get().startsWith("a"));
		assertEquals(List.of("aaron", "alice"), names(extractor.sortedList()));

		extractor.itemsProperty().set(javafx.collections.FXCollections.observableArrayList(new SimpleStringProperty("ann")));
		assertEquals(List.of("ann"), names(extractor.sortedList()));
	}

	@Test
	void defaultFormatterOrdersByTextWithNullsFirst() {
		ObjectFormatter<Object> formatter = ObjectFormatter.defaultObjectFormatter();
		List<Object> values = new java.util.ArrayList<>(java.util.Arrays.asList(12, null, 3));
		values.sort(formatter);
		assertEquals(java.util.Arrays.asList(null, 12, 3), values);
		assertEquals(null, formatter.toString(null));
	}
}
