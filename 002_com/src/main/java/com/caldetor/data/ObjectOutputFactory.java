/*
 * Writes a tree of objects as one JSON snapshot through Jackson and leaves type names, ids,
 * versions, attributes, marshalling and owner data to subclass hooks. outputTree and outputObjects
 * call begin, write the header, each object and the closing braces, and call end in finally even
 * when writing fails. The header holds uuid, version, and optional base, secret and root, followed
 * by an "objects" map keyed "id@type" or "id@type;version". A nonzero base makes a delta: objects
 * and attributes older than base are skipped, and only then are nulls and empty lists written.
 */
package com.caldetor.data;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

public abstract class ObjectOutputFactory {
    private JsonGenerator output;
    /**
     * Owner version taken in beginSnapshot; objects with a different version get ";version"
     * appended to their key.
     */
    private long version;
    /**
     * Lowest version written; 0 writes every object and attribute.
     */
    private long base;
    /**
     * When true and the owner has secret bytes, the header carries them as the binary field
     * "secret", which Jackson writes as base64 text.
     */
    private boolean secret;
    /**
     * When true, attributes whose isPersist is false are left out.
     */
    private boolean persistOnly;

    public interface Attribute {
        public boolean isPersist();
        public boolean isList();
        public long version();
        public String getName();
        public Object get();
        public Class<?> type();
    }

    public abstract String lookupObject(Object object);
    public abstract boolean isReference(Attribute attribute);
    public abstract String marshall(Class<?> type, Object object);
    public abstract long id(Object object);
    public abstract long version(Object object);
    public abstract Attribute[] attributes(Object object);
    public abstract long ownerVersion();
    public abstract UUID ownerUUID();
    public abstract byte[] ownerSecret();
    public abstract void begin(Object object) throws InterruptedException;
    public abstract void end();
    public abstract Iterable<? extends Object> tree(Object object);

    public ObjectOutputFactory(OutputStream os, boolean secret, boolean persistOnly) throws IOException {
        this(new JsonFactory().createGenerator(os), secret, persistOnly);
        // Pretty printing is set only for stream output; it follows the delegating call because
        // that call assigns output.
        output.setPrettyPrinter(new DefaultPrettyPrinter());
    }

    public ObjectOutputFactory(JsonGenerator output, boolean secret, boolean persistOnly) {
        // Closing the generator then leaves the caller's stream open; endSnapshot only flushes.
        output.disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);
        this.output = output;
        this.secret = secret;
        this.persistOnly = persistOnly;
    }

    public void outputTree(Object root, long base) throws IOException {
        try {
            begin(root);
            beginSnapshot(root, base);
            for (Object object: tree(root)) writeObject(object);
            endSnapshot();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } finally {
            end();
        }
    }

    public void outputObjects(Object root, Iterable<? extends Object> objects, long base)  throws IOException {
        try {
            begin(root);
            beginSnapshot(root, base);
            for (Object object: objects) writeObject(object);
            endSnapshot();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } finally {
            end();
        }
    }

    public void beginSnapshot(Object object, long base) throws IOException {
        // ownerVersion reads owner state that begin sets, so begin must come first.
        version = ownerVersion();
        this.base = base;
        output.writeStartObject();
        output.writeStringField("uuid", ownerUUID().toString());
        output.writeNumberField("version", version);
        // For example, version 7 with base 7 omits "base", while base 0 with version 7 writes
        // "base":0.
        if (base != version) output.writeNumberField("base", base);
        byte[] secretBytes = ownerSecret();
        if (secret && secretBytes != null) output.writeBinaryField("secret", secretBytes);
        if (object != null) output.writeNumberField("root", id(object));
        output.writeFieldName("objects");
        output.writeStartObject();
    }

    public void endSnapshot() throws IOException {
        output.writeEndObject(); // objects
        output.writeEndObject(); // snapshot
        output.flush();
    }

    public void writeObject(Object object) throws IOException {
        // With base 5, an object at version 4 is skipped and one at version 5 is written.
        if (version(object) < base) return;

        beginObject(object);
        for (Attribute attr: attributes(object)) {
            if (persistOnly && !attr.isPersist()) continue;
            // Attributes use the same cutoff as objects, so a delta holds only attributes at or
            // above base.
            if (attr.version() < base) continue;
            if (attr.isList()) fieldList(attr, (List<?>) attr.get());
            else fieldValue(attr, attr.get());
        }
        endObject();
    }

    public void beginObject(Object object) throws IOException {
        String name = lookupObject(object);
        if (name == null) throw new IOException(String.format("Cannot snapshot %s, unknown type", object.getClass().getName()));
        long version = version(object);

        StringBuffer field = new StringBuffer();
        field.append(id(object));
        field.append('@');
        field.append(name);
        // For example, with snapshot version 7, object 12 of type Task at version 5 gets the key
        // "12@Task;5", and at version 7 it gets "12@Task".
        if (this.version != version) field.append(';').append(version);
        output.writeFieldName(field.toString());
        output.writeStartObject();
    }

    public void endObject() throws IOException {
        output.writeEndObject();
    }

    public void fieldValue(Attribute attribute, Object object) throws IOException {
        // A full snapshot (base 0) omits null fields; a delta writes them as JSON null.
        if (base == 0 && object == null) return;
        String name = attribute.getName();
        output.writeFieldName(isReference(attribute) ? "*" + name : name);
        write(attribute, object);
    }

    public void fieldList(Attribute attribute, List<?> list) throws IOException {
        // A full snapshot skips empty lists, while a delta writes them as [].
        if (base == 0 && list.size() == 0) return;
        String name = attribute.getName();
        output.writeFieldName(isReference(attribute) ? "*" + name : name);
        output.writeStartArray();
        for (Object object: list) write(attribute, object);
        output.writeEndArray();
    }

    private void write(Attribute attribute, Object object) throws IOException {
        // Checks run in order: null, then reference as id number, then Boolean. Anything else is
        // marshalled to text, and a Number's text is passed to writeNumber as raw numeric output,
        // so it must be valid JSON number text.
        if (object == null) output.writeNull();
        else if (isReference(attribute)) output.writeNumber(id(object));
        else if (object instanceof Boolean) output.writeBoolean((boolean) object);
        else {
            String string = marshall(attribute.type(), object);
            if (object instanceof Number) output.writeNumber(string);
            else output.writeString(string);
        }
    }
}
