/*
 * Holds one entity that editors can swap, plus a cache of one JavaFX property per attribute handed
 * out by property or listProperty. A listener installed in the constructor moves every cached
 * property when the entity changes. It unbinds each property from the old entity's FX property. It
 * then either binds it bidirectionally to the new entity's, or resets it to null or an empty list
 * when the new entity is null. Editors therefore keep the same property objects across entity
 * changes.
 */
package com.caldetor.entity.fx;

import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;

/**
 *
 *  Entity Properties allow editors to bind to an entity (or change the entity)
 *  and will update all the bound properties accordingly
 *
 */
public class EntityProperty<E extends Entity> extends SimpleObjectProperty<E> {
  /**
   * Keyed by attribute. List attributes map to an FXListProperty and all others to an
   * FXObjectProperty, and the listener uses isList to pick the matching FX accessor.
   */
  private Map<Attribute, Property> properties;

  @SuppressWarnings({"unchecked", "rawtypes"})
  public EntityProperty(Object bean, String name) {
    super(bean, name);
    properties = new HashMap<>();
    addListener((ChangeListener<Entity>) (observable, oldValue, newValue) -> {
      // If the old value is not null, we need to disconnect the property
      Entity ov = oldValue;
      Entity nv = newValue;

      if (ov != null) {
        // Unbind from the old entity
        for (Map.Entry<Attribute, Property> e : properties.entrySet()) {
          if (e.getKey().isList())
            e.getValue().unbindBidirectional(FX.listProperty(ov, e.getKey()));
          else
            e.getValue().unbindBidirectional(FX.property(ov, e.getKey()));
        }
      }

      if (nv == null) {
        // Set all attributes to null
        for (Map.Entry<Attribute, Property> e : properties.entrySet()) {
          Attribute a = e.getKey();
          if (a.isList())
            e.getValue().setValue(FXCollections.observableArrayList());
          else
            e.getValue().setValue(null);
        }
      } else {
        // Update all the bindings
        for (Map.Entry<Attribute, Property> e : properties.entrySet()) {
          // JavaFX bindBidirectional first copies the entity property's value into the cached one,
          // so editors show the new entity at once.
          if (e.getKey().isList())
            e.getValue().bindBidirectional(FX.listProperty(nv, e.getKey()));
          else
            e.getValue().bindBidirectional(FX.property(nv, e.getKey()));
        }
      }
    });
  }

  public EntityProperty() {
    this(null, null);
  }

  public EntityProperty(E entity) {
    this(null, null);
    set(entity);
  }

  public EntityProperty(Object bean, String name, E entity) {
    this(bean, name);
    set(entity);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public <X> FXObjectProperty<X> property(Attribute<X> attr) {
    if (attr.isList())
      throw new IllegalArgumentException();
    // computeIfAbsent makes repeated calls for one attribute return the same property. A new
    // property is bound at once when an entity is already set; otherwise the listener binds it
    // later.
    return (FXObjectProperty<X>) properties.computeIfAbsent(attr, a -> {
      FXObjectProperty<X> retv = new FXObjectProperty<>(attr);
      E entity = get();
      if (entity != null)
        retv.bindBidirectional(FX.property(entity, attr));
      return retv;
    });
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public <X> FXListProperty<X> listProperty(Attribute<List<X>> attr) {
    if (!attr.isList())
      throw new IllegalArgumentException();
    return (FXListProperty<X>) properties.computeIfAbsent(attr, a -> {
      FXListProperty<X> retv = new FXListProperty(attr);
      E entity = get();
      if (entity != null)
        retv.bindBidirectional(FX.listProperty(entity, attr));
      return retv;
    });
  }

  @SuppressWarnings({"unchecked"})
  public <X> X get(Attribute<X> attr) {
    E entity = get();
    // With no entity, list attributes read as an immutable empty list and all others as null.
    if (entity == null) {
      if (attr.isList())
        return (X) Collections.EMPTY_LIST;
      else
        return null;
    }
    return attr.get(entity);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public <X> void set(Attribute<X> a, X value) {
    E entity = get();
    // Writes are dropped without error while no entity is set.
    if (entity == null)
      return;
    a.set(entity, value);
  }
}
