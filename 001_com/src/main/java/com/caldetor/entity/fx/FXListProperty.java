/*
 * JavaFX list property that carries the entity attribute it stands for and takes its name from
 * that attribute.
 */
package com.caldetor.entity.fx;

import com.caldetor.entity.Attribute;

import java.util.List;

import javafx.beans.property.ListPropertyBase;
import javafx.collections.ObservableList;

public class FXListProperty<T> extends ListPropertyBase<T> implements FXAttribute.OList<T> {
  private Attribute<List<T>> attribute;

  public FXListProperty(Attribute<List<T>> attribute) {
    this.attribute = attribute;
  }

  public FXListProperty(Attribute<List<T>> attribute, ObservableList<T> value) {
    super(value);
    this.attribute = attribute;
  }

  /**
   * The attribute serves as bean here; FXLayerListProperty overrides this to return the entity.
   */
  @Override
  public Object getBean() {
    return attribute;
  }

  @Override
  public String getName() {
    return attribute.getName();
  }

  public Attribute<List<T>> getAttribute() {
    return attribute;
  }
}
