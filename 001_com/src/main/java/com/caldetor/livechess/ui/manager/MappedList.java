/*
 * Static helpers that map a list element by element into a new list. The mapping is done either
 * once, or kept in step with an observable source through a MappingListChangeListener.
 */
package com.caldetor.livechess.ui.manager;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.beans.property.ReadOnlyListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class MappedList {
	public static <T, R> List<R> map(List<? extends T> source, Function<T, R> mappingFunction) {
		return source.stream().map(mappingFunction).collect(Collectors.toList());
	}

	public static <T, R> ObservableList<R> observableList(ObservableList<T> source, Function<T, R> mappingFunction) {
		// The result starts as a full mapped copy, then the listener applies each later change.
		// Callers only get an unmodifiable view of it.
		ObservableList<R> retv = FXCollections.observableArrayList();
		retv.addAll(map(source, mappingFunction));
		source.addListener(new MappingListChangeListener<T, R>(retv, mappingFunction));
		return FXCollections.unmodifiableObservableList(retv);
	}

	public static <T, R> void bind(ObservableList<R> result, ReadOnlyListProperty<T> source, Function<T, R> mappingFunction) {
		// Any earlier content of result is discarded before the mapped copy is added.
		result.clear();
		result.addAll(map(source, mappingFunction));
		source.addListener(new MappingListChangeListener<T, R>(result, mappingFunction));
		
	}
}
