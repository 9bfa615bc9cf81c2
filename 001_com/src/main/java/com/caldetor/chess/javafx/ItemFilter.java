/*
 * Contract for a list that is narrowed by typed text and renders its items as strings.
 */
package com.caldetor.chess.javafx;

import javafx.collections.ObservableList;

public interface ItemFilter<E> {
	ObservableList<E> list();
	void filter(String text);
	String toString(E value);
}
