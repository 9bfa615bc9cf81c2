/*
 * Keeps two observable lists in step: the key list passed in and a private value list, converting
 * elements with toValue in one direction and toKey in the other. A change to either list is
 * replayed on the other by that list's listener, step by step as permutations, removals and
 * additions. A shared updating flag stops the replayed edit from echoing back. Every
 * ObservableList method delegates to the value list, so edits made through this object reach the
 * keys through valueListener.
 */
package com.caldetor.chess.javafx;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Spliterator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.beans.InvalidationListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.WeakListChangeListener;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;

public class MappedObservableList<V, K> implements ObservableList<V>
{
	
	private Function<K, V> toValue;
	private Function<V, K> toKey;
	private ObservableList<K> keys;
	
	private ObservableList<V> values = FXCollections.observableArrayList();
	
	/**
	 * True while one listener is replaying a change onto the other list; the other listener sees
	 * it and returns, so a key change mapped into values is not mapped back into keys.
	 */
	private boolean updating;
	
	private ListChangeListener<K> keyListener = c ->
	{
		if (updating) return;
		try
		{
			updating = true;
			// Steps are replayed in the order reported, so indices from getFrom line up with the
			// mirror list; a replace step takes the removal branch and then the addition branch at
			// the same index.
			while (c.next())
			{
				if (c.wasPermutated())
				{
					swap(values, c);
				}
				if (c.wasRemoved())
				{
					// Removal clears the same range in values, e.g. two keys removed at index 3
					// clear values 3 and 4.
					values.subList(c.getFrom(), c.getFrom() + c.getRemovedSize()).clear();
				}
				if (c.wasAdded())
				{
					// Added keys are converted with toValue and inserted at the same index, e.g.
					// keys [a,b] with x added at 1 give values [A,X,B].
					values.addAll(c.getFrom(), c.getAddedSubList().stream()
						.map(toValue).collect(Collectors.toList()));
					
				}
			}
		}
		finally
		{
			updating = false;
		}
	};
	
	/**
	 * The key list holds only this weak wrapper, while the keyListener field keeps the real
	 * listener reachable for as long as this object is reachable.
	 */
	private ListChangeListener<K> weakKeyListener = new WeakListChangeListener<>(keyListener);
	
	/**
	 * Mirror of keyListener for edits made to the value list, converting with toKey.
	 */
	private ListChangeListener<V> valueListener = c ->
	{
		if (updating) return;
		try
		{
			updating = true;
			while (c.next())
			{
				if (c.wasPermutated())
				{
					swap(keys, c);
				}
				if (c.wasRemoved())
				{
					keys.subList(c.getFrom(), c.getFrom() + c.getRemovedSize()).clear();
				}
				if (c.wasAdded())
				{
					keys.addAll(c.getFrom(), c.getAddedSubList().stream()
						.map(toKey).collect(Collectors.toList()));
					
				}
			}
		}
		finally
		{
			updating = false;
		}
	};
	
	public MappedObservableList(ObservableList<K> base, Function<K, V> toValue, Function<V, K> toKey)
	{
		keys = base;
		this.toValue = toValue;
		this.toKey = toKey;
		// Values are filled before either listener is registered, so this initial copy is not
		// treated as a change and pushed back into keys.
		values.addAll(keys.stream().map(toValue).collect(Collectors.toList()));
		keys.addListener(weakKeyListener);
		values.addListener(valueListener);
	}
	
	/**
	 * Applies a permutation step by copying the range from getFrom up to getTo, then writing each
	 * element to getPermutation of its old index. For [a,b,c] with 0→2, 1→0 and 2→1, the writes
	 * are list[2]=a, list[0]=b and list[1]=c, giving [b,c,a]. Each set fires a change on the
	 * target list, which its own listener ignores while updating is true.
	 */
	private static <V> void swap(ObservableList list, ListChangeListener.Change<V> c)
	{
		int from = c.getFrom();
		Object[] arr = new Object[c.getTo() - from];
		for (int i = 0; i < arr.length; i++)
		{
			arr[i] = list.get(from + i);
		}
		for (int i = 0; i < arr.length; i++)
		{
			list.set(c.getPermutation(i + from), arr[i]);
		}
	}
	
	/**
	 * Listeners go on the value list, so they see both direct edits and edits mirrored from the
	 * keys.
	 */
	@Override
	public void addListener(ListChangeListener<? super V> listener)
	{
		values.addListener(listener);
	}
	
	@Override
	public void forEach(Consumer<? super V> action)
	{
		values.forEach(action);
	}
	
	@Override
	public void removeListener(ListChangeListener<? super V> listener)
	{
		values.removeListener(listener);
	}
	
	@Override
	public void addListener(InvalidationListener listener)
	{
		values.addListener(listener);
	}
	
	@Override
	public boolean addAll(V... elements)
	{
		return values.addAll(elements);
	}
	
	@Override
	public boolean setAll(V... elements)
	{
		return values.setAll(elements);
	}
	
	@Override
	public boolean setAll(Collection<? extends V> col)
	{
		return values.setAll(col);
	}
	
	@Override
	public boolean removeAll(V... elements)
	{
		return values.removeAll(elements);
	}
	
	@Override
	public void removeListener(InvalidationListener listener)
	{
		values.removeListener(listener);
	}
	
	@Override
	public boolean retainAll(V... elements)
	{
		return values.retainAll(elements);
	}
	
	@Override
	public void remove(int from, int to)
	{
		values.remove(from, to);
	}
	
	@Override
	public FilteredList<V> filtered(Predicate<V> predicate)
	{
		return values.filtered(predicate);
	}
	
	@Override
	public SortedList<V> sorted(Comparator<V> comparator)
	{
		return values.sorted(comparator);
	}
	
	@Override
	public SortedList<V> sorted()
	{
		return values.sorted();
	}
	
	@Override
	public int size()
	{
		return values.size();
	}
	
	@Override
	public boolean isEmpty()
	{
		return values.isEmpty();
	}
	
	@Override
	public boolean contains(Object o)
	{
		return values.contains(o);
	}
	
	@Override
	public Iterator<V> iterator()
	{
		return values.iterator();
	}
	
	@Override
	public Object[] toArray()
	{
		return values.toArray();
	}
	
	@Override
	public <T> T[] toArray(T[] a)
	{
		return values.toArray(a);
	}
	
	@Override
	public boolean add(V e)
	{
		return values.add(e);
	}
	
	@Override
	public boolean remove(Object o)
	{
		return values.remove(o);
	}
	
	@Override
	public boolean containsAll(Collection<?> c)
	{
		return values.containsAll(c);
	}
	
	@Override
	public boolean addAll(Collection<? extends V> c)
	{
		return values.addAll(c);
	}
	
	@Override
	public boolean addAll(int index, Collection<? extends V> c)
	{
		return values.addAll(index, c);
	}
	
	@Override
	public boolean removeAll(Collection<?> c)
	{
		return values.removeAll(c);
	}
	
	@Override
	public boolean retainAll(Collection<?> c)
	{
		return values.retainAll(c);
	}
	
	@Override
	public void replaceAll(UnaryOperator<V> operator)
	{
		values.replaceAll(operator);
	}
	
	@Override
	public boolean removeIf(Predicate<? super V> filter)
	{
		return values.removeIf(filter);
	}
	
	@Override
	public void sort(Comparator<? super V> c)
	{
		values.sort(c);
	}
	
	@Override
	public void clear()
	{
		values.clear();
	}
	
	/**
	 * Equality and hash come from the value list, so this object equals any list holding the same
	 * values in the same order.
	 */
	@Override
	public boolean equals(Object o)
	{
		return values.equals(o);
	}
	
	@Override
	public int hashCode()
	{
		return values.hashCode();
	}
	
	@Override
	public V get(int index)
	{
		return values.get(index);
	}
	
	@Override
	public V set(int index, V element)
	{
		return values.set(index, element);
	}
	
	@Override
	public void add(int index, V element)
	{
		values.add(index, element);
	}
	
	@Override
	public Stream<V> stream()
	{
		return values.stream();
	}
	
	@Override
	public V remove(int index)
	{
		return values.remove(index);
	}
	
	@Override
	public Stream<V> parallelStream()
	{
		return values.parallelStream();
	}
	
	@Override
	public int indexOf(Object o)
	{
		return values.indexOf(o);
	}
	
	@Override
	public int lastIndexOf(Object o)
	{
		return values.lastIndexOf(o);
	}
	
	@Override
	public ListIterator<V> listIterator()
	{
		return values.listIterator();
	}
	
	@Override
	public ListIterator<V> listIterator(int index)
	{
		return values.listIterator(index);
	}
	
	@Override
	public List<V> subList(int fromIndex, int toIndex)
	{
		return values.subList(fromIndex, toIndex);
	}
	
	@Override
	public Spliterator<V> spliterator()
	{
		return values.spliterator();
	}
	
}
