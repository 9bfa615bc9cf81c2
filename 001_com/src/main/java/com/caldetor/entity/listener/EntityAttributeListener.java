package com.caldetor.entity.listener;

import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;

/**
 * Helpers hold listeners only by weak reference, so the caller must keep a lambda reachable or it
 * stops firing.
 */
@FunctionalInterface
public interface EntityAttributeListener<E extends Entity, T> {

  /**
   * The attribute of an Entity has changed to a new value.
   * @param entity The Entity being listened to.
   * @param attribute The Attribute type that has changed.
   */
  void attributeChanged(E entity, Attribute<T> attribute);

}
