package com.caldetor.chess.util.filter;

import java.util.List;

/**
 * Filters objects based on some filter
 */
public interface LookupFilter<T> {

  /**
   * Returns at most limit values matching the filter text
   */
  List<T> filter(String string, int limit);

  /**
   * Turn object into filterable text
   */
  String toFilterText(T value);

}
