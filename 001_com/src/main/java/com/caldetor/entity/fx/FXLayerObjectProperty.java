/*
 * Single-value counterpart of FXLayerListProperty: user edits go to the entity through the layer,
 * while fxSignal updates from the entity suppress that write-back.
 */
package com.caldetor.entity.fx;

import com.caldetor.entity.Attribute;

public class FXLayerObjectProperty<T> extends FXObjectProperty<T> implements FXLayerProperty<T> {
  private FXLayer layer;
  private volatile boolean updating;
  
  public FXLayerObjectProperty(FXLayer layer, Attribute<T> attribute, T value) {
    super(attribute, value);
    updating = false;
    this.layer = layer;
  }
  
  @Override
  public void fxSignal(T value) {
    boolean safe = updating;
    try {
      updating = true;
      set(value);
    } finally {
      updating = safe;
    }
  }
  
  @Override
  protected void invalidated() {
    if (!updating)
      layer.set(getAttribute(), get());
  }

  /**
   * Reports the owning entity as bean instead of the attribute.
   */
  @Override
  public Object getBean() {
    return layer.entity();
  }
}
