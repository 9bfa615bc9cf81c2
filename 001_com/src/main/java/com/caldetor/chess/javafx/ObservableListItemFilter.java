/*
 * Presents the given list through a FilteredList that follows the source and narrows it with a
 * FilterMatcher parsed from text. Each element is matched through the toString function.
 */
package com.caldetor.chess.javafx;

import com.caldetor.ui.util.filter.FilterMatcher;
import com.caldetor.ui.util.filter.MatchType;

import java.util.function.Function;

import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;

public class ObservableListItemFilter<E> implements ItemFilter<E>
{
	
	private FilteredList<E> list;
	private Function<E, String> toString;
	
	public ObservableListItemFilter(ObservableList<E> list, Function<E, String> toString)
	{
		this.list = new FilteredList<>(list);
		this.toString = toString;
	}
	
	@Override
	public ObservableList<E> list()
	{
		return list;
	}
	
	@Override
	public void filter(String value)
	{
		FilterMatcher matcher = FilterMatcher.parse(value);
		// NOFILTER removes the predicate so every source element shows; any other matcher keeps
		// the elements whose text gives a result other than NOMATCH.
		if (matcher == FilterMatcher.NOFILTER)
		{
			list.setPredicate(null);
		}
		else
		{
			list.setPredicate(e -> matcher.matches(toString.apply(e)) != MatchType.NOMATCH);
		}
	}
	
	@Override
	public String toString(E object)
	{
		return toString.apply(object);
	}
	
}
