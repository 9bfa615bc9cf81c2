/*
 * Holds one entity's attribute values and key, and heads a chain of signal layers that are told
 * about changes. access finds it through either a proxy's handler or an AbstractEntity. get
 * exposes stored values through the attribute's transformation, while set internalizes the value,
 * stores it and then signals the layers. Layers are created lazily, one per factory, and inserted
 * at the front of the chain.
 */
package com.caldetor.entity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.UUID;

public abstract class EntityAccess extends LayerBase {
    private Entity entity;
    private UUID key;
    private AttributeMap<Object> values;

    protected EntityAccess() {
    }

    static EntityAccess access(Entity entity) {
        if (entity instanceof Proxy) {
            InvocationHandler ih = Proxy.getInvocationHandler(entity);
            if (ih instanceof ProxyEntityAccess)
                return (ProxyEntityAccess)ih;
        }
        if (entity instanceof AbstractEntity)
            return ((AbstractEntity)entity).access();
        throw new IllegalArgumentException(String.format("Entity %s is not an Entity", entity));
    }

    protected void init(EntityType type, Entity entity, EntityLoader loader) {
        this.entity = entity;
        values = new AttributeMap<Object>(type);
        // Without a loader a new entity gets a random key; with a loader, the loader supplies it.
        if (loader == null)
            key = UUID.randomUUID();
        else
            key = loader.load(entity);
    }

    public EntityType type() {
        return values.getEntityType();
    }

    public Entity entity() {
        return entity;
    }

    public UUID key() {
        return key;
    }

    public <T> T get(Attribute<T> attribute) {
        return (T)expose(attribute, state(attribute));
    }

    public abstract <T> void set(Attribute<T> attribute, T value);

    /**
     * source is the layer that made the change and is not signalled back; a null source signals
     * every layer.
     */
    public void set(LayerBase source, Attribute<?> attribute, Object value) {
        Object after = internalize(attribute, value);
        Object before = state(attribute, after);
        // The value is stored before the comparison. An identical object or two nulls stop here,
        // and an equal but distinct value is stored without callbacks or signals.
        if (before == after)
            return;
        if (before == null || (!before.equals(after))) {
            Attribute.Update update = attribute.update();
            if (update != null)
                update.onUpdate(entity(), value);
            for (SignalLayer layer = nextLayer; layer != null; layer = layer.nextLayer) {
                if (layer != source) {
                    try {
                        layer.signal(attribute, before, after);
                    } catch (Throwable t) {
                        // A failing layer is logged and skipped so that the remaining layers are
                        // still signalled.
                        t.printStackTrace();
                    }
                }
            }
        }
    }

    private Object internalize(Attribute<?> attribute, Object value) {
        return attribute.transformation().internalize(this, value);
    }

    private Object expose(Attribute<?> attribute, Object value) {
        return attribute.transformation().expose(this, value);
    }

    private Object state(Attribute<?> attribute) {
        return values.get(attribute);
    }

    private Object state(Attribute<?> attribute, Object value) {
        return values.put(attribute, value);
    }

    <A extends SignalLayer> A getSignalLayer(SignalLayer.Factory<?> factory) {
        // Looks for an existing layer from this factory without locking, then repeats the search
        // under the lock, so two threads never add two layers for the same factory.
        SignalLayer layer = nextLayer;
        if (layer != null) {
            layer = LayerBase.find(factory, layer);
        }
        if (layer == null) {
            synchronized(this) {
                layer = nextLayer;
                if (layer != null) {
                    layer = LayerBase.find(factory, layer);
                    if (layer != null)
                        return (A)layer;
                }
                // A new layer is initialised and linked directly after this access, ahead of the
                // existing layers.
                layer = factory.newInstance(type(), entity());
                layer.init(this);
                layer.nextLayer = nextLayer;
                layer.previousLayer = this;
                if (layer.nextLayer != null) {
                    layer.nextLayer.previousLayer = layer;

                }
                nextLayer = layer;
                return (A)layer;
            }
        }
        return (A)layer;
    }

    final void removeLayer(SignalLayer layer) {
        synchronized(this) {
            // Requires the layer to be in the chain, since its previous link is dereferenced; this
            // uses the same lock as insertion.
            layer.previousLayer.nextLayer = layer.nextLayer;
            if (layer.nextLayer != null) {
                layer.nextLayer.previousLayer = layer.previousLayer;
            }
        }
    }
}
