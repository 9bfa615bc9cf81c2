/*
 * Supplies as a list those options that the given filter accepts.
 */
package com.caldetor.ui.core.layout;

import java.util.List;

@FunctionalInterface
public interface OptionSupplier<T> {
	
	public static interface Filter<T> {
		
		public boolean matches (T option);
		
	}
	
	public List<T> get (Filter<T> filter);

}
