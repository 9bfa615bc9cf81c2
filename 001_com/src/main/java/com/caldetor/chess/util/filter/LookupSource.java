package com.caldetor.chess.util.filter;

import java.util.List;

/**
 * A source of filterable elements
 */
@FunctionalInterface
public interface LookupSource<T> {

  /**
   * Called afresh on every filter call, so the values may change between calls.
   */
  List<T> list();

}
