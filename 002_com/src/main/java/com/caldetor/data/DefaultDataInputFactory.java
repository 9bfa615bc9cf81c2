/*
 * Rebuilds DataObjects from a snapshot, keeping created objects in a weak cache keyed by id and
 * resolving type names and value text through the DataMap. Each beginSnapshot replaces the owner
 * with a fresh one at the snapshot version, so create and getOwner rely on a snapshot having
 * begun.
 */
package com.caldetor.data;

import com.caldetor.util.cache.WeakCache;

import java.util.UUID;

public class DefaultDataInputFactory extends AbstractDataInputFactory {
    private WeakCache<DataObject> cache = new WeakCache<DataObject>();
    private DataMap map;
    private DataOwner owner;

    public DefaultDataInputFactory(DataMap map, boolean full)
    {
        super(full);
        this.map = map;
    }

    @Override
    public boolean beginSnapshot(Long root, long version, long base, byte[] secret, UUID uuid) {
        // With secret bytes the passed uuid is unused, because the secret owner derives its UUID
        // from the secret's public key.
        if (secret == null) owner = new DefaultDataOwner(uuid, version);
        else owner = new DefaultDataSecretOwner(secret, version);
        return super.beginSnapshot(root, version, base, secret, uuid);
    }

    public void store(DataAttribute<Object> attribute, Object value) {
        attribute.store(value);
    }

    protected DataObject get(long id) {
        return cache.get(id);
    }

    protected void put(DataObject object) {
        cache.put(object.id, object);
    }

    public DataOwner getOwner() {
        return owner;
    }

    protected DataObject create(DataType type, long id) {
        // Keeps the owner's current id at the largest id read; for example, creating ids 3, 9,
        // then 5 leaves it at 9.
        if (id > owner.getId()) owner.setId(id);
        return super.create(type, id);
    }

    protected Object unmarshall(Class<?> type, String value) {
        return map.unmarshall(type, value);
    }

    protected DataType lookup(Class<?> type) {
        return map.lookup(type);
    }

    protected DataType lookup(String type) {
        return map.lookup(type);
    }
}
