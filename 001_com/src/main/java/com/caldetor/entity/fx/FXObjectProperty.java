/*
 * JavaFX object property labelled with an entity attribute, whose name it reports.
 */
package com.caldetor.entity.fx;

import com.caldetor.entity.Attribute;

import javafx.beans.property.ObjectPropertyBase;

public class FXObjectProperty<T> extends ObjectPropertyBase<T> implements FXAttribute<T> {
  private Attribute<T> attribute;

  /**
   * Starts with a null value; the other constructor sets an initial one.
   */
  public FXObjectProperty(Attribute<T> attribute) {
    this.attribute = attribute;
  }

  public FXObjectProperty(Attribute<T> attribute, T value) {
    super(value);
    this.attribute = attribute;
  }

  @Override
  public Attribute<T> getAttribute() {
    return attribute;
  }

  @Override
  public Object getBean() {
    return attribute;
  }

  @Override
  public String getName() {
    return attribute.getName();
  }
}
