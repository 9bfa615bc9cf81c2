package com.caldetor.entity.change;

import com.caldetor.entity.Attribute;
import com.caldetor.entity.SignalLayer;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class ChangeLayer extends SignalLayer {
  private LayerFactory factory;

  ChangeLayer(LayerFactory f) {
    factory = f;
  }

  LayerFactory factory() {
    return factory;
  }

  /**
   * Held weakly so this layer never keeps the dispatcher alive; once it is collected, the next
   * signal calls removeLayer.
   */
  private volatile Reference<EventChangeDispatcher> reference;

  @Override
  protected void signal(Attribute<?> a, Object old, Object n) {
    Reference<EventChangeDispatcher> ref = reference;
    if (ref == null)
      return;
    EventChangeDispatcher dis = ref.get();
    // The dispatcher has been garbage collected, so the layer removes itself instead of
    // signalling.
    if (dis == null)
      removeLayer();
    else
      dis.attributeChanged(access().entity(), a, old, n);
  }

  /**
   * Returns true only when a different dispatcher was installed. Passing null clears the
   * dispatcher and returns true only when one was set.
   */
  public boolean setChangeDispatcher(EventChangeDispatcher dispatcher) {
    if (dispatcher != null) {
      EventChangeDispatcher current = reference == null ? null : reference.get();
      if (current == dispatcher)
        return false;
      reference = new WeakReference<>(dispatcher);
      return true;
    }
    // Remove the dispatcher
    boolean removed = reference != null;
    reference = null;
    return removed;
  }
}
