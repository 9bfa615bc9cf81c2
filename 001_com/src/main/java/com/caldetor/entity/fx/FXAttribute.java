/*
 * Exposes the entity attribute behind an FX property; OList narrows it to list attributes.
 */
package com.caldetor.entity.fx;

import com.caldetor.entity.Attribute;

import java.util.List;

public interface FXAttribute<T> {
  public Attribute<T> getAttribute();

  public interface OList<T> extends FXAttribute<List<T>> {
  };

}
