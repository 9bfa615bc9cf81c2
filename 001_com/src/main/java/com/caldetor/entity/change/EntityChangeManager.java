package com.caldetor.entity.change;

import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;
import com.caldetor.entity.EntityType;
import com.caldetor.entity.SignalLayer;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * For easily managing hierarchies of Change Dispatchers
 * @see EventChangeDispatcher
 *
 */
public class EntityChangeManager {

  private LayerFactory factory;

  public EntityChangeManager() {
    factory = new LayerFactory();
  }

  public void setChangeDispatcher(Entity entity, EventChangeDispatcher dispatcher) {
    // The cast holds because LayerFactory accepts and creates only ChangeLayer instances.
    ChangeLayer cl = (ChangeLayer) SignalLayer.find(factory, entity);
    cl.setChangeDispatcher(dispatcher);
  }

  public void setChangeDispatcherTree(Entity e, EventChangeDispatcher d) {
    tree(e, d, null);
  }

  public void setChangeDispatcherTree(List<Entity> list, EventChangeDispatcher d) {
    switch (list.size()) {
    case 0:
      return;
    case 1:
      tree(list.get(0), d, null);
      return;
    default:
      // The first entity is processed now, and the rest wait in the queue ahead of any entities
      // reached through references.
      Queue<Entity> queue = new LinkedList<>(list);
      Entity e = queue.poll();
      tree(e, d, queue);
    }
  }

  /**
   * Breadth-first walk through reference attributes. An entity that already holds this dispatcher
   * (or, when clearing with null, holds none) returns false and its references are not queued, so
   * cycles and shared entities end the walk.
   */
  private void tree(Entity entity, EventChangeDispatcher dis, Queue<Entity> queue) {
    while (entity != null) {
      ChangeLayer cl = (ChangeLayer) SignalLayer.find(factory, entity);
      if (cl.setChangeDispatcher(dis)) {
        // Need to add references to the next queue
        EntityType et = EntityType.of(entity);
        for (Attribute<?> a : et.getAttributes()) {
          if (!a.isReference())
            continue;
          // The queue is created only on the first reference attribute, so a lone entity without
          // references allocates nothing.
          if (queue == null)
            queue = new LinkedList<>();
          if (a.isList()) {
            @SuppressWarnings("unchecked")
            List<Entity> list = (List<Entity>) a.get(entity);
            for (Entity r : list)
              if (r != null)
                queue.add(r);
          } else {
            Entity ref = (Entity) a.get(entity);
            if (ref != null)
              queue.add(ref);
          }
        }
      }
      if (queue == null)
        return;
      entity = queue.poll();
    }
  }
}
