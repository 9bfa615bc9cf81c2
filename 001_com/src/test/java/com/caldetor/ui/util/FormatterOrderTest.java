/*
 * Checks the order that formatters impose. The sortedList of ObjectFormatterListExtractor sorts by
 * TournamentFormatter.DEFAULT, sorts again when an item's name changes, applies a predicate, and
 * follows a replaced items list. Used as comparators, the Integer formatter sorts by value, and
 * the default object formatter sorts by text with null first.
 */
package com.caldetor.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldetor.entity.Entity;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.fx.formatter.TournamentFormatter;
import com.caldetor.livechess.fx.formatter.UIFormatters;
import com.caldetor.ui.util.format.ObjectFormatter;
import com.caldetor.ui.util.format.ObjectFormatterListExtractor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;

import org.junit.jupiter.api.Test;

class FormatterOrderTest {

	/**
	 * Only the name is set, since the tests sort and filter on it alone.
	 */
	private static Tournament tournament(String name) {
		Tournament t = Entity.newInstance(Tournament.class);
		t.setName(name);
		return t;
	}

	private static List<String> names(List<Tournament> list) {
		return list.stream().map(Tournament::getName).collect(Collectors.toList());
	}

	@Test
	void sortedListFollowsFormatterFilterAndRenames() throws Exception {
		Fx.run(() -> {
			ObjectFormatterListExtractor<Tournament> extractor = new ObjectFormatterListExtractor<>(TournamentFormatter.DEFAULT);
			Tournament carol = tournament("carol");
			extractor.itemsProperty().setAll(tournament("bob"), carol, tournament("alice"));
			assertEquals(List.of("alice", "bob", "carol"), names(extractor.sortedList()));

			// Renaming an item already in the list moves it to the front without adding it again:
			// "aaron" now sorts before "alice".
			carol.setName("aaron");
			assertEquals(List.of("aaron", "alice", "bob"), names(extractor.sortedList()));

			// "bob" is dropped because it does not start with "a".
			extractor.setPredicate(t -> t.getName().startsWith("a"));
			assertEquals(List.of("aaron", "alice"), names(extractor.sortedList()));

			// Replacing the whole list through the property, not setAll, still reaches the sorted
			// list, and the predicate set earlier still applies, since "ann" starts with "a".
			extractor.itemsProperty().set(FXCollections.observableArrayList(tournament("ann")));
			assertEquals(List.of("ann"), names(extractor.sortedList()));
		});
	}

	@Test
	void numbersSortByValueAndOtherValuesByTextNullsFirst() {
		List<Integer> numbers = new ArrayList<>(List.of(10, 9, 100));
		// By value the order is 9, 10, 100, whereas as text it would be "10", "100", "9".
		numbers.sort(UIFormatters.get(Integer.class));
		assertEquals(List.of(9, 10, 100), numbers);

		ObjectFormatter<Object> formatter = ObjectFormatter.defaultObjectFormatter();
		List<Object> values = new ArrayList<>(Arrays.asList(12, null, 3));
		values.sort(formatter);
		// Null comes first, then 12 before 3, because the text "12" sorts before "3".
		assertEquals(Arrays.asList(null, 12, 3), values);
	}
}
