/*
 * List property tied to one entity attribute through an FXLayer. It pushes user edits to the
 * entity and accepts entity updates without echoing them back.
 */
package com.caldetor.entity.fx;

import com.caldetor.entity.Attribute;

import java.util.List;

import javafx.collections.ObservableList;

public class FXLayerListProperty<T> extends FXListProperty<T> implements FXLayerProperty.OList<T> {
  private FXLayer layer;
  private volatile boolean updating;

  public FXLayerListProperty(FXLayer layer, Attribute<List<T>> attribute, ObservableList<T> value) {
    super(attribute, value);
    updating = false;
    this.layer = layer;
  }
  
  public void fxSignal(ObservableList<T> value) {
    // The previous flag is restored rather than cleared, so a nested call leaves an outer update
    // still marked.
    boolean safe = updating;
    try {
      updating = true;
      set(value);
    } finally {
      updating = safe;
    }
  }
  
  protected void invalidated() {
    if (!updating)
      layer.set(getAttribute(), get());
  }

  @Override
  public Object getBean() {
    return layer.entity();
  }
}
