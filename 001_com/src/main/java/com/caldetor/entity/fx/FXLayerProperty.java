package com.caldetor.entity.fx;

import javafx.beans.property.Property;
import javafx.collections.ObservableList;

/**
 * For use in creating the notifications from the attributes
 */
interface FXLayerProperty<T> extends Property<T> {
  /**
   * Pushes a value that came from the entity into the property without writing it back to the
   * entity.
   */
  public void fxSignal(T val);

  public interface OList<T> extends FXLayerProperty<ObservableList<T>> {}
}
