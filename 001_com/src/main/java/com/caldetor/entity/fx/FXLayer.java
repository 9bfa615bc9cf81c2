/*
 * Per-entity signal layer that lazily creates one FX property per attribute and keeps it in step
 * with the entity. property builds and caches that property from the entity's current value.
 * signal pushes entity changes into the cached property on the JavaFX thread, and the property's
 * own edits flow back through set. Changes to attributes whose property was never requested are
 * ignored.
 */
package com.caldetor.entity.fx;

import com.caldetor.entity.Attribute;
import com.caldetor.entity.AttributeMap;
import com.caldetor.entity.Entity;
import com.caldetor.entity.SignalLayer;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.application.Platform;
import javafx.collections.FXCollections;

public class FXLayer extends SignalLayer {
  private static ReferenceQueue<Object> fx = new ReferenceQueue<>();

  private static class FXRef<X> extends WeakReference<X> {
    private FXLayer fxLayer;
    private Attribute<?> attribute;

    public FXRef(X r, FXLayer l, Attribute<?> attribute) {
      super(r, fx);
      fxLayer = l;
      this.attribute = attribute;
    }
  }

  /**
   * Filled in setup from the entity's type; a null slot means no property has been requested yet.
   */
  private AttributeMap<FXLayerProperty<Object>> properties;
  private AtomicInteger active = new AtomicInteger();

  @Override
  protected void setup() {
    properties = new AttributeMap<>(access().type());
  }

  protected <T> FXLayerProperty deref(Attribute<T> attr) {
    return properties.get(attr);
  }
  
  @SuppressWarnings({"unchecked", "rawtypes"})
  public <T> FXLayerProperty<T> property(Attribute<T> attr) {
    // Off the JavaFX application thread a stack trace is printed and the call still proceeds,
    // without draining the reference queue.
    if (Platform.isFxApplicationThread())
      clearQueue();
    else {
      new IllegalStateException("NOT ON JAVAFX APPLICATION THREAD IN FX LAYER").printStackTrace();
    }

    FXLayerProperty current = deref(attr);

    // If we have an existing property, then we simply return it
    if (current == null) {
      Object value = access().get(attr);
      if (attr.isList()) {
        List<?> list = (List<?>) value;
        // List values are copied into a new observable list, so the property never holds the
        // entity's own list.
        current = new FXLayerListProperty(this, attr, FXCollections.observableArrayList(list));
      } else {
        current = new FXLayerObjectProperty(this, attr, value);
      }
      properties.put(attr, current);
      active.incrementAndGet();
    }

    return current;
  }

  private boolean clearRef(FXRef<?> ref) {
    boolean retv = false;
    if (active.decrementAndGet() == 0)
      removeLayer();

    if (properties.get(ref.attribute) == ref) {
      ref.fxLayer.properties.put(ref.attribute, null);
      retv = true;
    }

    return retv;
  }

  private void clearQueue() {
    FXRef<FXLayerProperty<Object>> ref;
    // Drains the shared reference queue, discarding each entry.
    while ((ref = (FXRef<FXLayerProperty<Object>>) fx.poll()) != null)
      ;
  }

  @Override
  protected void signal(Attribute<?> attr, Object old, Object n) {
    // Decide how to match this with the FXLayerProperty
    FXLayerProperty property = deref(attr);
    // If no listeners are active, then we can simply ignore it
    if (property == null)
      return;
    Object value;
    // Otherwise, dispatch
    if (attr.isList()) {
      value = FXCollections.observableArrayList((List<?>) access().get(attr));
    } else {
      value = access().get(attr);
    }
    fxSignal(property, value);
  }

  @SuppressWarnings("unchecked")
  private void fxSignal(FXLayerProperty property, Object value) {
    // Updates directly when already on the FX thread; otherwise defers with runLater, so property
    // listeners only run there.
    if (Platform.isFxApplicationThread())
      property.fxSignal(value);
    else
      Platform.runLater(() -> property.fxSignal(value));
  }

  public Entity entity() {
    return access().entity();
  }
  


  public void set(Attribute<?> attribute, Object object) {
    access().set(this, attribute, object);
  }
}
