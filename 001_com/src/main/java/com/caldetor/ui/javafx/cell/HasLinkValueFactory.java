/*
 * Creates an observable boolean for an item; HyperlinkTableCell styles links by it.
 */
package com.caldetor.ui.javafx.cell;

import javafx.beans.value.ObservableBooleanValue;

public interface HasLinkValueFactory<T> {
	
	ObservableBooleanValue create (T obj); 

}
