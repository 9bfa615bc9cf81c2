/*
 * Replays changes from a source list onto a mapped target list, converting added elements with the
 * function. The target is held weakly, so the listener reports itself collected once the target is
 * gone.
 */
package com.caldetor.livechess.ui.manager;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javafx.beans.WeakListener;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

public class MappingListChangeListener<T, R> implements ListChangeListener<T>, WeakListener {
	private Reference<ObservableList<R>> reference;
	private Function<T, R> mappingFunction;

	public MappingListChangeListener(ObservableList<R> list, Function<T, R> mappingFunction) {
		this.reference = new WeakReference<>(list);
		this.mappingFunction =  mappingFunction;
	}
	
	@Override
	public boolean wasGarbageCollected() {
		return reference.get() == null;
	}

	@Override
	public void onChanged(Change<? extends T> change) {
		ObservableList<R> list = reference.get();
		if (list == null) {
			return;
		}
		while (change.next()) {
			if (change.wasPermutated()) {
				// The range is copied first because set overwrites entries that still have to
				// move. For example, range 0..3 with permutation 0→2, 1→0, 2→1 turns [a,b,c] into
				// [b,c,a].
				List<R> moved = new ArrayList<>(list.subList(change.getFrom(), change.getTo()));
				for (int i = change.getFrom(); i < change.getTo(); i++) {
					list.set(change.getPermutation(i), moved.get(i - change.getFrom()));
				}
			}
			// Removal runs before addition, so a replacement at from deletes the old mapped
			// entries and then inserts the new ones at the same index.
			if (change.wasRemoved()) {
				list.remove(change.getFrom(), change.getFrom() + change.getRemovedSize());
			}
			if (change.wasAdded()) {
				list.addAll(change.getFrom(), MappedList.map(change.getAddedSubList(), mappingFunction));
			}
		}
	}
}
