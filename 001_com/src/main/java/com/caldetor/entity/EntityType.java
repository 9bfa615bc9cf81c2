/*
 * Builds and caches, by class and by name, the reflective description of each entity type.
 * Construction reads the public static final Attribute fields of an interface or an AbstractEntity
 * subclass. It gives each attribute its owning type, a running index, its field name, its value
 * class and a transformation (list or plain). It also provides instance creation and access lookup
 * for both kinds: proxy-backed interfaces and constructor-built classes.
 */
package com.caldetor.entity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

public class EntityType {

	/**
	 * Both maps are filled together under the lock in get(Class); a type appears in neither until
	 * its construction has finished.
	 */
	private static Map<Class<? extends Entity>, EntityType> entityTypes = new ConcurrentHashMap<>();

	private static Map<String,   EntityType> entityTypesByName = new ConcurrentHashMap<>();

	private Class<? extends Entity> type;
	private String name;
	private List<Attribute<?>> attributes;
	private Map<String, Attribute<?>> attributesByName;
	private Constructor<? extends Entity> constructor;

	/**
	 * Double-checked lookup: a lock-free read first, then a second read under the lock, so two
	 * threads cannot build the same type twice.
	 */
	public static EntityType get(Class<? extends Entity> cls) {
		EntityType retv = entityTypes.get(cls);
		if(retv != null) {
			return retv;
		}
		synchronized(entityTypesByName) {
			retv = entityTypes.get(cls);
			if(retv != null) {
				return retv;
			}
			try {
				retv = new EntityType(cls);
			} catch (IllegalArgumentException | IllegalAccessException | NoSuchMethodException | SecurityException e) {
				throw new RuntimeException(String.format("Unable to build EntityType forC %s", cls.getName()), e);
			}
			// Two classes resolving to the same name, whether through Name annotations or class
			// names, are rejected so that get(String) stays unambiguous.
			EntityType key = entityTypesByName.get(retv.getName());
			if(key != null) {
				throw new RuntimeException(String.format("Duplicate entity name definition. %s defined by %s is already defined by %s", retv.getName(), cls.getName(), key.getType().getName()));
			}
			entityTypes.put(cls, retv);
			entityTypesByName.put(retv.getName(), retv);
			return retv;
		}
	}

	public static EntityType of(Entity entity) {
		return EntityAccess.access(entity).type();
	}

	/**
	 * Only finds types that were already built, for instance through load; an unknown name throws
	 * NoSuchElementException.
	 */
	public static EntityType get(String name) {
		EntityType retv = entityTypesByName.get(name);
		if(retv == null) {
			throw new NoSuchElementException(name);
		}
		return retv;
	}

	@SuppressWarnings("unchecked")
	private EntityType(Class<? extends Entity> type) throws IllegalArgumentException, IllegalAccessException, NoSuchMethodException, SecurityException {
		// Interfaces become proxy-backed types; other classes must extend AbstractEntity and
		// declare a constructor taking an EntityLoader.
		if(!type.isInterface() && !AbstractEntity.class.isAssignableFrom(type)) {
			throw new IllegalArgumentException(String.format("Class %s is not an interface or AbstractEntity", type.getName()));
		}
		this.type = type;
		if(!type.isInterface()) {
			this.constructor = type.getDeclaredConstructor(EntityLoader.class);
			constructor.setAccessible(true);
		}
		Name annotation = type.getAnnotation(Name.class);
		if(annotation != null) {
			this.name = annotation.value();
		} else {
			this.name = type.getName();
		}
		ArrayList<Attribute<?>> attributes = new ArrayList<>();
		LinkedHashMap<String, Attribute<?>> attributesByName = new LinkedHashMap<>();
		// Only fields carrying all three modifiers count; for example, a public static field
		// without final is skipped.
		int ref = Modifier.PUBLIC | Modifier.STATIC | Modifier.FINAL;
		int index = 0;
		for(Field field : type.getDeclaredFields()) {
			int modif = field.getModifiers();
			if(Attribute.class.isAssignableFrom(field.getType()) && (ref & modif) == ref) {
				Attribute<?> attribute = (Attribute<?>) field.get(null);
				// Reads the attribute's type argument. For Attribute<String>, the value class is
				// String with a NullTransformation. For Attribute<List<Foo>>, the value class
				// becomes Foo with a ListTransformation. A parameterized non-list such as Map<K,V>
				// keeps its raw class Map.
				ParameterizedType genericType = (ParameterizedType) field.getGenericType();
				Type attrType = genericType.getActualTypeArguments()[0];
				Transformation transformation = null;
				if(attrType instanceof ParameterizedType) {
					genericType = (ParameterizedType) attrType;
					attrType = genericType.getRawType();
					if(List.class.isAssignableFrom((Class<?>) attrType)) {
						transformation = new ListTransformation(attribute);
						attrType = genericType.getActualTypeArguments()[0];
					}
				}
				attributes.add(attribute);
				attributesByName.put(attribute.getName(), attribute);
				if(transformation == null) {
					transformation = new NullTransformation(attribute);
				}
				// Indices follow the order returned by getDeclaredFields, which the JDK does not
				// specify.
				attribute.setup(this, index++, field.getName(), (Class<?>) attrType, transformation);
			}
		}
		attributes.trimToSize();
		this.attributes = Collections.unmodifiableList(attributes);
		this.attributesByName = Collections.unmodifiableMap(attributesByName);
	}

	public String getName() {
		return name;
	}

	public List<Attribute<?>> getAttributes() {
		return attributes;
	}

	public Map<String, Attribute<?>> getAttributesByName() {
		return attributesByName;
	}

	public <E extends Entity> Class<E> getType() {
		return (Class<E>) type;
	}

	@Override
	public String toString() {
		return "EntityType [name=" + name + ", attributes=" + attributes + "]";
	}

	/**
	 * Compares by identity with the type that set the attribute up, so an attribute of another
	 * type is never reported.
	 */
	public boolean hasAttribute(Attribute<?> attribute) {
		return attribute.getEntityType() == this;
	}

	/**
	 * Building each type up front registers its name, so later get(String) lookups succeed.
	 */
	public static void load(Class<? extends Entity>... classes) {
		for(Class<? extends Entity> cls : classes) {
			EntityType.get(cls);
		}
	}

	public static Collection<EntityType> list() {
		return Collections.unmodifiableCollection(entityTypes.values());
	}

	/**
	 * Interface entities are proxies whose invocation handler is the EntityAccess; class-based
	 * entities expose theirs through AbstractEntity.access.
	 */
	public EntityAccess access(Entity object) {
		if(this.type.isInterface()) {
			return (EntityAccess) Proxy.getInvocationHandler(object);
		} else {
			return ((AbstractEntity) object).access();
		}
	}

	/**
	 * A null constructor means an interface type, so a ProxyEntityAccess creates the proxy entity
	 * instead.
	 */
	public Entity newInstance(EntityLoader loader) {
		if(constructor == null) {
			return new ProxyEntityAccess(this, loader).entity();
		}
		try {
			return constructor.newInstance(loader);
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

}
