package com.caldetor.ui.util.filter;

/**
 * How a text answers a filter: equal to it, containing it, or not.
 */
public enum MatchType {
	FULLMATCH, PARTIALMATCH, NOMATCH
}
