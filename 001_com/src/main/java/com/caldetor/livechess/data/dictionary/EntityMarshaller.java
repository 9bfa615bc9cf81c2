/*
 * Writes an entity as a reference object that holds its UUID under "#uuid" and each persisted,
 * non-null attribute under its name. The name gets a '*' prefix when the attribute's marshaller
 * handles references. Reading collects the field values into an array indexed like the attributes
 * and returns an EntityBuilder. The entity is created on the first getObject(), and the builder
 * acts as its EntityLoader, whose load() applies the values and returns the UUID. The constructor
 * registers this marshaller with the dictionary under the type's name.
 */
package com.caldetor.livechess.data.dictionary;

import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;
import com.caldetor.entity.EntityLoader;
import com.caldetor.entity.EntityType;
import com.caldetor.entity.io.ObjectReference;
import com.caldetor.entity.io.TypeDictionary;
import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeMarshaller;
import com.caldetor.entity.io.TypeOutput;
import com.caldetor.entity.io.marshaller.IDObjectMarshaller;
import com.caldetor.entity.io.marshaller.ListMarshaller;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class EntityMarshaller
        implements
            IDObjectMarshaller<Entity> {

    /**
     * Sentinel placed in the value array for a field read as an explicit null, so load() can tell
     * it apart from an absent field, whose slot stays Java null and is skipped.
     */
    private static final Object NULL = new Object();

    private static class Field {
        int index;
        private Attribute<Object> attr;
        private TypeMarshaller<?> marshaller;

        public Field(int index,
                TypeDictionary dictionary,
                Attribute<?> attr) {
            this.index = index;
            this.attr = (Attribute) attr;
            // The attribute's own marshaller takes precedence over the dictionary lookup. List
            // attributes wrap whichever marshaller was chosen in a ListMarshaller.
            this.marshaller = attr.getMarshaller();
            if (this.marshaller == null) {
                this.marshaller = dictionary.lookupForType(attr.getType());
            }
            if (attr.isList())
                this.marshaller = ListMarshaller.newInstance(this.marshaller);

        }

        public Attribute<Object> getAttribute() {
            return attr;
        }

        public String getName() {
            return attr.getName();
        }

        public int getIndex() {
            return index;
        }

        public TypeMarshaller<?> getMarshaller() {
            return marshaller;
        }
    }

    private EntityType type;
    private Map<String, Field> attributes = new LinkedHashMap<>();

    public EntityMarshaller(TypeDictionary dictionary,
            EntityType type) {
        this.type = type;
        for (Attribute<?> attr : type.getAttributes()) {
            if (attr.isNotPersisted())
                continue;
            // The index is the map size before insertion, so it counts persisted attributes only.
            // For example, attributes a, b (not persisted) and c get indices 0 and 1.
            attributes.put(attr.getName(),
                    new Field(attributes.size(),
                            dictionary,
                            attr));
        }
        dictionary.register(type.getName(),
                this);
    }

    @Override
    public void writeObject(TypeOutput output,
            Entity object) throws IOException {
        int id = output.id(object);
        output.startReference(type.getName(),
                id);
        type.access(object);
        output.writeFieldName("#uuid");
        output.writeString(object.entityUUID().toString());
        for (Field field : attributes.values()) {
            Object value = field.getAttribute().get(object);
            // Null attributes are left out completely. On reading, their slots stay empty and
            // load() leaves them untouched.
            if (value != null) {
                TypeMarshaller<?> marshaller = field.getMarshaller();

                // The '*' prefix records whether a reference marshaller wrote the value.
                // readObject compares it with the marshaller it finds and throws IOException on a
                // mismatch.
                if (marshaller.isReference())
                    output.writeFieldName('*' + field.getName());
                else
                    output.writeFieldName(field.getName());

                writeValue(output,
                        marshaller,
                        value);
            }
        }
        output.endReference();
    }

    private <T> void writeValue(TypeOutput output, TypeMarshaller<T> marshaller,
            Object value) throws IOException {
        marshaller.writeValue(output,
                (T) value);
    }

    @Override
    public ObjectReference<Entity> readObject(TypeInput input)
            throws IOException {
        UUID uuid = null;
        Object[] values = new Object[this.attributes.size()];
        while (!input.isEndObject(false)) {
            String name = input.getFieldName();
            // Names starting with '#' carry metadata. Only #uuid is kept, and other values are
            // read and discarded; without #uuid the UUID stays null.
            if (name.startsWith("#")) {
                switch (name) {
                case "#uuid":
                    uuid = UUID.fromString(input.getString(false));
                    break;
                default:
                    input.getValue();
                }
            } else {
                boolean reference = name.startsWith("*");
                if (reference)
                    name = name.substring(1);
                // Unknown names are skipped, so input with attributes this type lacks can still be
                // read.
                Field field = attributes.get(name);
                if (field == null) {
                    input.skipValue();
                } else {
                    TypeMarshaller<?> marshaller = field.getMarshaller();
                    if (marshaller.isReference() != reference)
                        throw new IOException("Field " + name
                                + " is not consistent");
                    Object value = marshaller.readValue(input);
                    // An explicit null becomes NULL so that load() sets the attribute to null
                    // instead of skipping it.
                    if (value == null)
                        value = NULL;
                    values[field.getIndex()] = value;
                }
            }
        }

        return new EntityBuilder(values,
                uuid);
    }

    /**
     * Holds the read values until an entity is wanted. Nested ObjectReference values are resolved
     * only when load() runs.
     */
    private class EntityBuilder
            implements
                ObjectReference<Entity>,
                EntityLoader {
        private Entity entity;
        private UUID uuid;
        private Object[] values;

        public EntityBuilder(Object[] values,
                UUID uuid) {
            this.values = values;
            this.uuid = uuid;
        }

        @Override
        public UUID load(Entity entity) {
            // Empty slots are skipped, NULL sets null, and ObjectReference values are replaced by
            // their resolved object before being set.
            for (Field field : attributes.values()) {
                Object value = values[field.getIndex()];
                if (value == null)
                    continue;
                if (value == NULL) {
                    value = null;
                } else if (value instanceof ObjectReference) {
                    value = ((ObjectReference) value).getObject();
                }
                field.getAttribute().set(entity,
                        value);
            }
            return uuid;
        }

        @Override
        public Entity getObject() {
            // The entity is created once and cached, so repeated calls return the same instance.
            if (this.entity == null) {
                this.entity = type.newInstance(this);
            }
            return entity;
        }
    }
}
