/*
 * Holds an observable list that is rebuilt from the supplier on each filter call, keeping the
 * elements whose text, from toString, does not give NOMATCH. list() creates the list on its first
 * call and fills it by calling filter with null. filter writes into that list, so list() has to be
 * called before filter.
 */
package com.caldetor.chess.javafx;

import com.caldetor.ui.util.filter.FilterMatcher;
import com.caldetor.ui.util.filter.MatchType;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class SupplierItemListFilter<E> implements ItemFilter<E>
{
	
	private ObservableList<E> list;
	private Function<E, String> toString;
	private Supplier<Collection<E>> supplier;
	
	public SupplierItemListFilter(Supplier<Collection<E>> supplier, Function<E, String> toString)
	{
		this.supplier = supplier;
		this.toString = toString;
	}
	
	@Override
	public ObservableList<E> list()
	{
		if (list == null)
		{
			list = FXCollections.observableArrayList();
			// Fills the new list at once, so callers never see it empty before the first filter
			// call.
			filter(null);
		}
		return list;
	}
	
	@Override
	public void filter(String value)
	{
		// The supplier is queried anew on every call, so the list reflects its current contents
		// rather than a cached copy.
		FilterMatcher matcher = FilterMatcher.parse(value);
		if (matcher == FilterMatcher.NOFILTER)
		{
			list.clear();
			list.addAll(supplier.get());
			return;
		}
		
		List<E> list = supplier.get().stream().filter(e ->
		{
			// A null element passes null text to the matcher instead of going through toString.
			String string = e == null ? null : toString.apply(e);
			return matcher.matches(string) != MatchType.NOMATCH;
		}).collect(Collectors.toList());
		
		// The collected result replaces the old contents, with the clear and the add reported as
		// separate changes.
		this.list.clear();
		this.list.addAll(list);
	}
	
	@Override
	public String toString(E object)
	{
		return toString.apply(object);
	}
	
}
