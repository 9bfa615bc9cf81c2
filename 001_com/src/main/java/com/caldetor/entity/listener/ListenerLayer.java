package com.caldetor.entity.listener;

import com.caldetor.entity.Attribute;
import com.caldetor.entity.AttributeMap;
import com.caldetor.entity.Entity;
import com.caldetor.entity.EntityType;
import com.caldetor.entity.SignalLayer;

/**
 * Per-entity layer holding listeners for single attributes and listeners for every attribute of
 * the entity.
 */
public class ListenerLayer extends SignalLayer {
  
  /**
   * isAcceptable matches only ListenerLayer instances; the static methods cast the found layer to
   * ListenerLayer.
   */
  private static SignalLayer.Factory<ListenerLayer> FACTORY = new SignalLayer.Factory<ListenerLayer>() {

    @Override
    public ListenerLayer newInstance(EntityType type, Entity entity) {
      return new ListenerLayer();
    }

    @Override
    public boolean isAcceptable(SignalLayer layer) {
      return layer instanceof ListenerLayer;
    }
    
  };
  
  /**
   * Attach an EntityAttributeListener to an Attribute on an Entity.
   * @param <E>
   * @param <T>
   * @param entity
   * @param attribute
   * @param listener 
   */
  public static <E extends Entity,T> void addListener(E entity, Attribute<T> attribute, EntityAttributeListener<E,T> listener) {
    ListenerLayer layer = (ListenerLayer) SignalLayer.find(FACTORY, entity);
    layer.addListener(attribute, listener);
  }

  /**
   * Attach an EntityAttributeListener to an Entity.
   * @param <E>
   * @param <T>
   * @param entity
   * @param listener 
   */
  public static <E extends Entity,T> void addListener(E entity, EntityAttributeListener<E,T> listener) {
    ListenerLayer layer = (ListenerLayer) SignalLayer.find(FACTORY, entity);
    layer.addListener(listener);
  }

  /**
   * Remove an EntityAttributeListener from an Attribute on an Entity.
   * @param <E>
   * @param <T>
   * @param entity
   * @param attribute
   * @param listener 
   */
  public static <E extends Entity,T> void removeListener(E entity, Attribute<T> attribute, EntityAttributeListener<E,T> listener) {
    ListenerLayer layer = (ListenerLayer) SignalLayer.find(FACTORY, entity);
    layer.removeListener(attribute, listener);
  }

  /**
   * Remove an EntityAttributeListener from an Entity.
   * @param <E>
   * @param <T>
   * @param entity
   * @param listener 
   */
  public static <E extends Entity,T> void removeListener(E entity, EntityAttributeListener<E,T> listener) {
    ListenerLayer layer = (ListenerLayer) SignalLayer.find(FACTORY, entity);
    layer.removeListener(listener);
  }
 
  
  /**
   * One helper per attribute. An entry is null when that attribute has no live listeners.
   */
  private AttributeMap<AttributeListenerHelper> attributeHelpers;
  
  /**
   * Listeners for a change to any attribute of the entity; null when there are none.
   */
  private AttributeListenerHelper entityHelper;

  
  @Override
  protected void setup() {
    // attributeHelpers stays null until setup runs, so attribute listeners can only be added after
    // that.
    this.attributeHelpers = new AttributeMap<>(access().type());
  }
  
  @Override
  protected void signal(Attribute<?> attribute, Object before, Object after) {
    Entity entity = access().entity();
    // Entity-wide listeners are notified before attribute-specific ones.
    AttributeListenerHelper.attributeChanged(entityHelper, entity, attribute);
    AttributeListenerHelper current = attributeHelpers.get(attribute);
    // Writes back the returned helper, which is null once every listener for the attribute is
    // gone.
    attributeHelpers.put(attribute, AttributeListenerHelper.attributeChanged(current, entity, attribute));
  }
   
  void addListener(Attribute<?> attribute, EntityAttributeListener listener) {
    AttributeListenerHelper current = attributeHelpers.get(attribute);
    // The helper may change class, for example from Single to Multiple, so the returned one always
    // replaces the stored one.
    attributeHelpers.put(attribute, AttributeListenerHelper.addListener(current, listener));
  }

  void addListener(EntityAttributeListener listener) {
    entityHelper = AttributeListenerHelper.addListener(entityHelper, listener);
  }
  
  void removeListener(Attribute<?> attribute, EntityAttributeListener listener) {
    AttributeListenerHelper current = attributeHelpers.get(attribute);
    // Removing from an attribute that has no helper leaves its entry null.
    attributeHelpers.put(attribute, AttributeListenerHelper.removeListener(current, listener));
  }

  void removeListener(EntityAttributeListener listener) {
    entityHelper = AttributeListenerHelper.removeListener(entityHelper, listener);
  }

}
