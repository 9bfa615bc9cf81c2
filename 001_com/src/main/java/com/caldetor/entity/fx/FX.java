package com.caldetor.entity.fx;

import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;
import com.caldetor.entity.EntityType;
import com.caldetor.entity.SignalLayer;

import java.util.List;

import javafx.beans.property.ListProperty;
import javafx.beans.value.ObservableValue;

/**
 * Provides JavaFX binding access to an entity
 *
 * This provides the ability to bind an entity attribute to a JavaFX
 * Property.  We assume that only the Java FX thread will access this method
 * accordingly, initial hooks into the FX Scheduler must be provided
 *
 * @see SignalLayer
 */
public class FX {
  /**
   * Any FXLayer is accepted, so all callers share a single FX layer per entity.
   */
  private static SignalLayer.Factory<FXLayer> FACTORY = new SignalLayer.Factory<FXLayer>() {
    @Override
    public FXLayer newInstance(EntityType t, Entity e) {
      return new FXLayer();
    }

    @Override
    public boolean isAcceptable(SignalLayer l) {
      return l instanceof FXLayer;
    }
  };

  /**
   * Works for list and non-list attributes alike, since it only needs an ObservableValue.
   */
  public static <T> ObservableValue<T> observable(Entity e, Attribute<T> a) {
    return get(e, a);
  }

  /**
   * Only valid for non-list attributes. A list attribute yields an FXLayerListProperty and the
   * cast fails.
   */
  public static <T> FXObjectProperty<T> property(Entity e, Attribute<T> a){
    return (FXObjectProperty<T>) get(e, a);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public static <T> FXListProperty<T> listProperty(Entity e, Attribute<List<T>> a) {
    // Rejects non-list attributes so the cast to FXListProperty holds.
    if (a.isList())
      return (FXListProperty) get(e, a);
    throw new IllegalArgumentException(String.format("Attribe %s is not a list", a));
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public static <T> ListProperty<T> listProperty(List<T> list) {
    return (ListProperty) SignalLayer.property(FACTORY, list);
  }

  /**
   * Intended for the JavaFX application thread; see FXLayer.property.
   */
  private static <T> FXLayerProperty<T> get(Entity e, Attribute<T> a) {
    FXLayer layer = SignalLayer.find(FACTORY, e);
    return layer.property(a);
  }
}
