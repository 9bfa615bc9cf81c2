/*
 * Checks FilterMatcher.parse and the MatchType its matchers return. A null or blank filter is the
 * shared NOFILTER, which gives PARTIALMATCH even for null text. Text equal to the filter, ignoring
 * case, is a FULLMATCH, and text containing it is a PARTIALMATCH. Every word of a filter made of
 * several words must be found.
 */
package com.caldetor.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.caldetor.ui.util.filter.FilterMatcher;
import com.caldetor.ui.util.filter.MatchType;

import org.junit.jupiter.api.Test;

class FilterMatcherTest {

	@Test
	void blankFilterIsNoFilterAndLetsEverythingThrough() {
		assertSame(FilterMatcher.NOFILTER, FilterMatcher.parse(null));
		assertSame(FilterMatcher.NOFILTER, FilterMatcher.parse(""));
		assertSame(FilterMatcher.NOFILTER, FilterMatcher.parse("   "));
		assertEquals(MatchType.PARTIALMATCH, FilterMatcher.NOFILTER.matches("anything"));
		// NOFILTER passes null text, while a real filter gives NOMATCH for it.
		assertEquals(MatchType.PARTIALMATCH, FilterMatcher.NOFILTER.matches(null));
	}

	@Test
	void matchesIgnoreCaseFullyOrAnywhereInTheText() {
		FilterMatcher matcher = FilterMatcher.parse("Carl");
		assertEquals(MatchType.FULLMATCH, matcher.matches("carl"));
		assertEquals(MatchType.PARTIALMATCH, matcher.matches("Magnus Carlsen"));
		assertEquals(MatchType.NOMATCH, matcher.matches("Anand"));
		assertEquals(MatchType.NOMATCH, matcher.matches(null));
	}

	@Test
	void everyWordOfTheFilterMustBeFound() {
		// The two blanks between the words do not make an empty word that would have to match.
		FilterMatcher matcher = FilterMatcher.parse("round  2");
		assertEquals(MatchType.PARTIALMATCH, matcher.matches("Round 2, table 12"));
		// Word order does not count: "2" is found in "2nd" and "round" is found ignoring case.
		assertEquals(MatchType.PARTIALMATCH, matcher.matches("2nd round"));
		assertEquals(MatchType.NOMATCH, matcher.matches("Round 1"));
	}
}
