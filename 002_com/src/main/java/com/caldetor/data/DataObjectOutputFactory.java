/*
 * Adapts the JSON snapshot writer in ObjectOutputFactory to DataObject trees. The root's owner
 * supplies the UUID, version and optional secret bytes, the DataMap resolves type names,
 * references and value text, and DataObjectTraversal yields the objects to write. begin must run
 * before the owner-based methods, because it sets owner and lock, and end releases that lock.
 * outputTree and outputObjects call begin first and call end in their finally blocks.
 */
package com.caldetor.data;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * {@link ObjectOutputFactory} for snapshoting {@link DataObject}s.
 *
 */
public class DataObjectOutputFactory extends ObjectOutputFactory
{
    private DataMap map;
    private DataOwner owner;
    private DataLock lock;

    public DataObjectOutputFactory(OutputStream os, boolean secret, boolean persistOnly, DataMap map) throws IOException
    {
        super(os, secret, persistOnly);
        this.map = map;
    }

    public DataObjectOutputFactory(JsonGenerator output, boolean secret, boolean persistOnly, DataMap map) throws IOException
    {
        super(output, secret, persistOnly);
        this.map = map;
    }

    public void begin(Object object) {
        owner = DataOwner.get((DataObject) object);
        // The exclusive lock is held from begin until end, so it spans every write of one
        // snapshot.
        lock = owner.exclusiveLock();
    }

    public void end() {
        lock.release();
    }

    public long ownerVersion() {
        return owner.getVersion();
    }

    public UUID ownerUUID() {
        return owner.getUuid();
    }

    public byte[] ownerSecret() {
        // Owners without a secret give null, and beginSnapshot then omits the "secret" field.
        if (owner instanceof DataSecretOwner) return ((DataSecretOwner) owner).getSecret().getSecret();
        else return null;
    }

    public String lookupObject(Object object) {
        DataType lookup = map.lookup(object.getClass());
        if (lookup == null) return null;
        else return lookup.getName();
    }

    public boolean isReference(Attribute attribute) {
        // A type registered in the DataMap marks a reference, which is written as a "*" name with
        // the target's id instead of its value.
        if (map.lookup(attribute.type()) != null) return true;
        else return false;
    }

    public long id(Object root) {
        return DataOwner.id((DataObject) root);
    }

    public String marshall(Class<?> type, Object object) {
        return map.marshall(type, object);
    }

    public long version(Object object) {
        return ((DataObject) object).version;
    }

    public Attribute[] attributes(Object object) {
        return DataDefinition.attributes((DataObject) object);
    }

    public Iterable<? extends Object> tree(Object root) {
        return new DataObjectTraversal((DataObject) root);
    }
}
