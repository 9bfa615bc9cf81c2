/*
 * Describes one entity attribute. It is declared through define and chained builder calls, then
 * bound to an entity type by setup, which settles the type, index, comparator and reference flag.
 * Reads and writes go through the EntityAccess of the given entity, and compare orders two
 * entities by this attribute's value. The builders notNull, defaultValue and asReference throw
 * once setup has run; the other builders can be called at any time.
 */
package com.caldetor.entity;

import com.caldetor.entity.io.TypeMarshaller;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Attribute<T> {

    /**
     * Maps each wrapper class to its primitive so a non-nullable attribute can report a primitive
     * type; for example, Integer becomes int.
     */
    private static Map<Class<?>, Class<?>> typeMap = new HashMap<>();
    static {
        typeMap.put(Boolean.class, boolean.class);
        typeMap.put(Byte.class, byte.class);
        typeMap.put(Character.class, char.class);
        typeMap.put(Short.class, short.class);
        typeMap.put(Integer.class, int.class);
        typeMap.put(Long.class, long.class);
        typeMap.put(Float.class, float.class);
        typeMap.put(Double.class, double.class);
    }

    public static <X> Attribute<X> define(String name) {
        return new Attribute<X>(name);
    }

    @FunctionalInterface
    public interface Update<E extends Entity, T> {
        public void onUpdate(E entity, T value);
    }

    private EntityType entityType;
    private String name;
    private int index;
    private Class<T> type;
    private boolean isReference;
    private Transformation transformation = Transformation.INITIAL;
    private boolean nullable = true;
    private T defaultValue;
    private boolean notPersisted;
    private TypeMarshaller<T> marshaller;
    private Comparator comparator;
    private Update<? extends Entity, T> update;
    private boolean internal;

    private Attribute(String name) {
        this.name = name;
    }

    public final EntityType getEntityType() {
        return entityType;
    }

    public T get(Entity entity) {
        return EntityAccess.access(entity).get(this);
    }

    public void set(Entity entity, T value) {
        EntityAccess.access(entity).set(this, value);
    }

    public final String getName() {
        return name;
    }

    public final Class<T> getType() {
        return type;
    }

    public final boolean isList() {
        return transformation.isList();
    }

    public final boolean isReference() {
        return isReference;
    }

    public final TypeMarshaller<T> getMarshaller() {
        return marshaller;
    }

    void marshaller(TypeMarshaller<T> marshaller) {
        this.marshaller = marshaller;
    }

    int getIndex() {
        return index;
    }

    /**
     * Called once the entity type is known. The entity type assigned here is what later makes the
     * pre-setup builders throw EntitySetupException.
     */
    void setup(EntityType entityType, int index, String name, Class<?> type, Transformation transformation) {
        this.entityType = entityType;
        // A nullable attribute keeps the declared class. A non-nullable Integer is stored as
        // int.class, and a class with no primitive, such as String, stays as it is.
        if (isNullable()) {
            this.type = (Class)type;
        } else {
            this.type = (Class)typeMap.get(type);
            if (this.type == null) {
                this.type = (Class)type;
            }
        }
        // A name given to define takes precedence over the one passed in here.
        if (this.name == null) {
            this.name = name;
        }
        this.transformation = transformation;
        // OR-ing keeps a reference flag set earlier by asReference, even when the type is not an
        // Entity.
        this.isReference |= Entity.class.isAssignableFrom(type);
        this.index = index;
        // An explicit comparator is kept as given. Otherwise Comparable values use compareTo and
        // other values compare by toString, and list attributes wrap the element comparator in a
        // ListComparator.
        if (comparator == null) {
            if (Comparable.class.isAssignableFrom(type)) {
                comparator = (a, b) -> ((Comparable)a).compareTo(b);
            } else {
                comparator = (a, b) -> a.toString().compareTo(b.toString());
            }
            if (isList()) {
                comparator = new ListComparator(comparator);
            }
        }
    }

    Transformation transformation() {
        return transformation;
    }

    @Override
    public String toString() {
        if (entityType == null)
            return "<unknown>." + name;
        return entityType.getName() + '.' + name;
    }

    /**
     * Marks the attribute non-nullable with the given default. The returned Attribute is this same
     * object under another type parameter.
     */
    public <X> Attribute<X> notNull(T value) {
        if (entityType != null)
            throw new EntitySetupException();
        defaultValue = value;
        nullable = false;
        return (Attribute)this;
    }

    <E extends Entity, X> Attribute<X> update(Update<E, X> update) {
        this.update = (Update)update;
        return (Attribute)this;
    }

    public <X> Attribute<X> defaultValue(T value) {
        if (entityType != null)
            throw new EntitySetupException();
        this.defaultValue = value;
        return (Attribute)this;
    }

    public <X> Attribute<X> asReference() {
        if (entityType != null)
            throw new EntitySetupException();
        this.isReference = true;
        return (Attribute)this;
    }

    public <X> Attribute<X> notPersisted() {
        this.notPersisted = true;
        return (Attribute)this;
    }

    public <X> Attribute<X> internal() {
        this.internal = true;
        return (Attribute)this;
    }

    public <X> Attribute<X> comparator(Comparator<X> comparator) {
        this.comparator = comparator;
        return (Attribute)this;
    }

    public boolean isNullable() {
        return nullable;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public boolean isNotPersisted() {
        return notPersisted;
    }

    public boolean isInternal() {
        return internal;
    }

    /**
     * Changes only the compile-time type; the object and its setup stay unchanged.
     */
    public <X> Attribute<X> asType(Class<X> type) {
        return (Attribute)this;
    }

    public <X> Attribute<List<X>> asList(Class<X> taype) {
        return (Attribute)this;
    }

    /**
     * Null values sort first: a null against a non-null gives -1, two nulls give 0, and otherwise
     * the stored comparator decides.
     */
    public int compare(Entity a, Entity b) {
        if (a == null || b == null)
            throw new IllegalArgumentException();
        T va = get(a);
        T vb = get(b);
        if (va == null) {
            if (vb == null)
                return 0;
            return -1;
        }
        if (vb == null)
            return 1;
        return comparator.compare(va, vb);
    }

    public Comparator<T> comparator() {
        return comparator;
    }

    public <E extends Entity> Update<E, T> update() {
        return (Update)update;
    }
}
