/*
 * Column source whose key is fixed at construction and whose column value is the row item itself,
 * wrapped in a new object property on each request.
 */
package com.caldetor.livechess.fx.controller;

import com.caldetor.ui.core.ColumnSource;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;

public class RowSource<S> implements ColumnSource<S,S>
{
  private Object key;
  
  public RowSource(Object key)
  {
    this.key = key;
  }
  
  public Object getKey()
  {
    return key;
  }
  
  public ObservableValue<S> getObservable(S value)
  {
    return new SimpleObjectProperty<S>(value);
  }
}
