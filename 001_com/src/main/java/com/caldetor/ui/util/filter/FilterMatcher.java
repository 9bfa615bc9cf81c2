package com.caldetor.ui.util.filter;

import java.util.Locale;

/**
 * A typed filter, matched without regard to case. A text matches fully when it equals the filter,
 * and partly when it contains every word of the filter.
 */
public class FilterMatcher {

	/**
	 * No filter: every text matches partly.
	 */
	public static final FilterMatcher NOFILTER = new FilterMatcher("", new String[0]);

	private final String filter;
	private final String[] words;

	private FilterMatcher(String filter, String[] words) {
		this.filter = filter;
		this.words = words;
	}

	/**
	 * Null, empty or blank text gives NOFILTER.
	 */
	public static FilterMatcher parse(String text) {
		if (text == null || text.isBlank()) {
			return NOFILTER;
		}
		String filter = text.trim().toLowerCase(Locale.ROOT);
		return new FilterMatcher(filter, filter.split("\\s+"));
	}

	public MatchType matches(String text) {
		if (this == NOFILTER) {
			return MatchType.PARTIALMATCH;
		}
		if (text == null) {
			return MatchType.NOMATCH;
		}
		String value = text.trim().toLowerCase(Locale.ROOT);
		if (value.equals(filter)) {
			return MatchType.FULLMATCH;
		}
		for (String word : words) {
			if (!value.contains(word)) {
				return MatchType.NOMATCH;
			}
		}
		return MatchType.PARTIALMATCH;
	}
}
