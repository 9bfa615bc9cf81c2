/*
 * Callback receiving an entity, the changed attribute, and its old and new values.
 */
package com.caldetor.entity.change;

import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;

public interface EventChangeDispatcher {
  public <E extends Entity, T> void  attributeChanged(E e, Attribute<T> a, Object f, Object t);
}
