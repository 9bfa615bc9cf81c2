/*
 * Keeps the weakly referenced listeners of one entity or attribute behind a helper reference that
 * callers replace with each static call's result. A null helper means no listeners, Single holds
 * one and Multiple holds several. The static methods accept null, so a caller keeps a field,
 * passes it in and stores the return value back. Because listeners are held through WeakReference,
 * a listener no longer reachable elsewhere is dropped on a later notify, add or remove, and the
 * helper becomes null once none remain.
 */
package com.caldetor.entity.listener;

import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AttributeListenerHelper {

  /**
   * The result must be stored back by the caller: null stays null, while a helper may return
   * itself or null once its listeners were collected.
   */
  static AttributeListenerHelper attributeChanged(AttributeListenerHelper self, Entity entity, Attribute<?> attribute) {
    if (self == null) {
      return null;
    }
    return self.attributeChanged(entity, attribute);
  }
  
  /**
   * A null helper means no listener yet, so the first add creates a Single; later adds may turn it
   * into a Multiple.
   */
  static AttributeListenerHelper addListener(AttributeListenerHelper self, EntityAttributeListener<?,?> listener) {
    if (self == null) {
      return new Single(listener);
    }
    return self.addListener(listener);
  }
  
  /**
   * Removing from a null helper does nothing and keeps null.
   */
  static AttributeListenerHelper removeListener(AttributeListenerHelper self, EntityAttributeListener<?,?> listener) {
    if (self == null) {
      return null;
    }
    return self.removeListener(listener);
  }

  protected abstract AttributeListenerHelper attributeChanged(Entity entity, Attribute<?> attribute);
  protected abstract AttributeListenerHelper addListener(EntityAttributeListener<?,?> listener);
  protected abstract AttributeListenerHelper removeListener(EntityAttributeListener<?,?> listener);

  /**
   * Handler for a single listener
   */
  private static class Single extends AttributeListenerHelper {

    /**
     * Weak so that registering does not keep the listener alive.
     */
    private Reference<EntityAttributeListener<?, ?>> reference;

    public Single(EntityAttributeListener<?, ?> listener) {
      this.reference = new WeakReference<>(listener);
    }

    @Override
    protected AttributeListenerHelper attributeChanged(Entity entity, Attribute<?> attribute) {
      EntityAttributeListener listener = reference.get();
      // A cleared reference means the listener was collected; returning null tells the caller to
      // drop this helper.
      if (listener == null) {
        return null;
      }
      listener.attributeChanged(entity, attribute);
      return this;
    }

    @Override
    protected AttributeListenerHelper addListener(EntityAttributeListener<?, ?> listener) {
      EntityAttributeListener current = reference.get();
      // A collected listener's slot is reused instead of growing into a Multiple.
      if (current == null) {
        reference = new WeakReference<>(listener);
        return this;
      }
      // Identity comparison, so an equal but distinct listener instance still counts as a new one.
      if (listener == current) {
        return this; // no change
      }
      // For example, Single(a) plus b yields Multiple{a, b}, and the caller discards this Single.
      return new Multiple(current, listener);
    }

    @Override
    protected AttributeListenerHelper removeListener(EntityAttributeListener<?, ?> listener) {
      EntityAttributeListener current = reference.get();
      // Removing the held listener, or finding it already collected, leaves nothing to notify,
      // hence null.
      if (current == null || current == listener) {
        return null;
      }
      // Listener we remove is not current
      return this;
    }
  }

  /**
   * Handler for multiple listeners
   */
  private static class Multiple extends AttributeListenerHelper {
    /**
     * Reference does not override equals, so the set compares references by identity; duplicate
     * listeners are kept out by the scan in addListener.
     */
    private Set<Reference<EntityAttributeListener>> references;

    public Multiple(EntityAttributeListener a, EntityAttributeListener b) {
      // The set is backed by a concurrent map, so its iterators support remove and do not throw
      // when the set changes during iteration.
      references = Collections.newSetFromMap(new ConcurrentHashMap<>());
      references.add(new WeakReference<>(a));
      references.add(new WeakReference<>(b));
    }

    /**
     * Decides which helper the caller keeps: two or more references keep this, none gives null,
     * and a single reference gives null only if its listener was collected, otherwise a
     * one-element Multiple stays.
     */
    private AttributeListenerHelper cleanup() {
      int n = references.size();
      if (n > 1) {
        return this;  // references > 1
      }
      
      if (n == 0) {
        return null;  // references == 0
      }
      
      // references == 1
      if (references.iterator().next().get() == null) {
        return null; // the single reference was garbage collected
      }
      
      return this;
    }
    
    @Override
    protected AttributeListenerHelper attributeChanged(Entity entity, Attribute<?> attribute) {
      // Notifies each live listener in set order and drops cleared references as they are met.
      Iterator<Reference<EntityAttributeListener>> i = references.iterator();
      while (i.hasNext()) {
        EntityAttributeListener next = i.next().get();
        if (next == null) {
          i.remove();
        } else {
          next.attributeChanged(entity, attribute);
        }
      }
      return cleanup();
    }

    @Override
    protected AttributeListenerHelper addListener(EntityAttributeListener<?, ?> listener) {
      // Scans for an existing registration while pruning cleared references, so the set gains no
      // duplicate.
      Iterator<Reference<EntityAttributeListener>> i = references.iterator();
      while (i.hasNext()) {
        EntityAttributeListener next = i.next().get();
        if (next == null) {
          i.remove();
        }
        if (next == listener) {
          return this; // listener present, so no change
        }
      }
      
      // For example {a, cleared} plus c: the cleared entry is removed, c is added, size 2, so
      // cleanup returns this.
      references.add(new WeakReference<>(listener));
      return cleanup();
    }
    
    @Override
    protected AttributeListenerHelper removeListener(EntityAttributeListener<?, ?> listener) {
      // Removes the listener, matched by identity, together with any cleared references; for
      // example {a, b} minus a leaves {b}, which cleanup keeps.
      Iterator<Reference<EntityAttributeListener>> i = references.iterator();
      while (i.hasNext()) {
        EntityAttributeListener next = i.next().get();
        if (next == null || listener == next) {
          i.remove();
        }
      }
      return cleanup();
    }

  }

}
