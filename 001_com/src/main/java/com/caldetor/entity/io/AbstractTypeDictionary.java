/*
 * Maps Java types to marshallers, and stream type names to object marshallers, for reading and
 * writing entity graphs. A lookup first checks the type map, which the constructor fills with
 * strings, booleans, integers, longs, dates, UUIDs and files. On a miss it builds a marshaller
 * from the type's shape: a List or Set parameter, an array, an enum, a class annotated with
 * TypeName, and otherwise a plain object reference. Both maps are ConcurrentHashMap instances, and
 * a later define or register with the same key replaces the earlier entry.
 */
package com.caldetor.entity.io;

import com.caldetor.entity.io.annotations.TypeName;
import com.caldetor.entity.io.marshaller.ArrayMarshaller;
import com.caldetor.entity.io.marshaller.BooleanMarshaller;
import com.caldetor.entity.io.marshaller.EnumMarshaller;
import com.caldetor.entity.io.marshaller.FileMarshaller;
import com.caldetor.entity.io.marshaller.IntegerMarshaller;
import com.caldetor.entity.io.marshaller.ListMarshaller;
import com.caldetor.entity.io.marshaller.LocalDateMarshaller;
import com.caldetor.entity.io.marshaller.LongMarshaller;
import com.caldetor.entity.io.marshaller.NullMarshaller;
import com.caldetor.entity.io.marshaller.ObjectMarshaller;
import com.caldetor.entity.io.marshaller.ObjectReferenceMarshaller;
import com.caldetor.entity.io.marshaller.SetMarshaller;
import com.caldetor.entity.io.marshaller.StringMarshaller;
import com.caldetor.entity.io.marshaller.UUIDMarshaller;
import com.caldetor.entity.io.marshaller.ZoneDateTimeMarshaller;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractTypeDictionary implements TypeDictionary {
	
	/**
	 * Keyed by Type equality, so List.class and a parameterized List<String> are separate entries.
	 */
	private Map<Type, TypeMarshaller<?>> marshallers = new ConcurrentHashMap<>();
	/**
	 * Object marshallers by the name written in the stream; TypeNameMarshaller registers itself
	 * here under its type name.
	 */
	private Map<String, ObjectMarshaller<?>> objectMarshallers = new ConcurrentHashMap<>();

	@Override
	public void define(Type type, TypeMarshaller<?> marshaller) {
		marshallers.put(type, marshaller);
	}
	
	public AbstractTypeDictionary() {
		// Standard definitions
		define(String.class, new StringMarshaller());
		// Boxed and primitive classes are distinct keys, so each needs its own entry; the two
		// differ only in the constructor flag.
		define(Boolean.class, new BooleanMarshaller(true));
		define(boolean.class, new BooleanMarshaller(false));
		// Integer
		define(Integer.class, new IntegerMarshaller(true));
		define(int.class, new IntegerMarshaller(false));
		// Long
		define(Long.class, new LongMarshaller(true));
		define(long.class, new LongMarshaller(false));
		// LocalDate
		define(LocalDate.class, new LocalDateMarshaller());
		// ZonedDateTime
		define(ZonedDateTime.class, new ZoneDateTimeMarshaller());
		// UUID
		define(UUID.class, new UUIDMarshaller());
		// File
		define(File.class, new FileMarshaller());
	}
	
	

	/**
	 * Lookup uses the object's exact runtime class and never walks to superclasses or interfaces.
	 * For example, an ArrayList value is a plain Class here, not a ParameterizedType, so on a miss
	 * it falls through to createFromClass.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> TypeMarshaller<T> lookupForObject(T object) {
		// Resolve null value
		if(object == null) {
			// Null values share one marshaller whatever the declared type.
			return (TypeMarshaller<T>) NullMarshaller.DEFAULT;
		}
		// Try the object's class
		TypeMarshaller<T> marshaller = findForType(object.getClass());
		// If found ok!
		if(marshaller != null) {
			return marshaller;
		}
		// Try create from object class object
		return createForObject(object);
	}

	/**
	 * Unlike lookupForObject, this method does not store the marshaller it builds. The same type
	 * is built again on each call unless the new marshaller defines itself, as
	 * TypeNameMarshaller's constructor does.
	 */
	@Override
	public <T> TypeMarshaller<T> lookupForType(Type type) {
		// Try and find a marshaller
		TypeMarshaller<T> marshaller = findForType(type);
		// Create a marshaller
		if(marshaller == null) {
			marshaller = createForType(type);
		}
		// Fail if still null
		if(marshaller == null) {
			// Reached only if an overriding createFromClass returns null; the built-in branches
			// either return a marshaller or throw.
			throw new IllegalArgumentException(type.getTypeName());
		}
		return marshaller;
	}
	
	@SuppressWarnings("unchecked")
	private <T> TypeMarshaller<T> findForType(Type type) {
		// Get the marshaller from the map
		return (TypeMarshaller<T>) marshallers.get(type);
	}

	/**
	 * computeIfAbsent stores the result under the runtime class, so the next lookupForObject for
	 * that class hits findForType.
	 */
	@SuppressWarnings("unchecked")
	protected <T> TypeMarshaller<T> createForObject(T object) {
		// Create the marshaller from object
		return (TypeMarshaller<T>) marshallers.computeIfAbsent(object.getClass(), this::createForType);
	}

	/**
	 * Branch order matters: a parameterized type is handled before a class, and arrays and enums
	 * are checked before the TypeName annotation, so an annotated enum still gets an
	 * EnumMarshaller. Other Type kinds, such as wildcards or type variables, throw.
	 */
	@SuppressWarnings("unchecked")
	protected <T> TypeMarshaller<T> createForType(Type type) {
		// Handle paramater types
		if(type instanceof ParameterizedType) {
			ParameterizedType parameterizedType = (ParameterizedType) type;
			Class<?> cls = (Class<?>) parameterizedType.getRawType();
			// Create the correct paramterized type return
			return (TypeMarshaller<T>) createFromParameterizedType(cls, parameterizedType.getActualTypeArguments());
		} else if(type instanceof Class<?>) {
			Class<?> cls = (Class<?>) type;
			// Create from class
			if (cls.isArray()){
				Class<?> componentType = cls.getComponentType();
				// The element marshaller is looked up recursively: String[] resolves String to the
				// predefined StringMarshaller, and int[][] resolves int[] and then int.
				return (TypeMarshaller<T>) (TypeMarshaller<?>) ArrayMarshaller.newInstance((Class<Object>) componentType, lookupForType(componentType));
			} else if (cls.isEnum()) {
				return new EnumMarshaller(cls);
			} else {
				TypeName name = cls.getAnnotation(TypeName.class);
				if(name != null) {
					String typeName = name.name();
					// An empty annotation name falls back to the fully qualified class name.
					if(typeName.length() == 0) {
						typeName = cls.getName();
					}
					return new TypeNameMarshaller<>(this, typeName, cls);
				}
				// Classes that are not annotated, not arrays and not enums go to the overridable
				// createFromClass.
				return createFromClass((Class<T>) type);
			}
		} else {
			throw new IllegalArgumentException(type.toString());
		}
	}
	
	/**
	 * Only the first type argument is used, and the raw class is matched by assignability, so
	 * ArrayList<Foo> gets a list marshaller for Foo, while a type such as Map<K,V> throws.
	 */
	private TypeMarshaller<?> createFromParameterizedType(Class<?> cls, Type[] args) {
		// Create list and set types
		if(List.class.isAssignableFrom(cls)) {
			return ListMarshaller.newInstance(lookupForType(args[0]));
		} else if(Set.class.isAssignableFrom(cls)) {
			return SetMarshaller.newInstance(lookupForType(args[0]));
		}
		
		throw new IllegalArgumentException(cls.getName());
	}
	
	
	/**
	 * Default for plain classes; a subclass overrides this to supply a different marshaller.
	 */
	protected <T> TypeMarshaller<T> createFromClass(Class<T> type) {
		return new ObjectReferenceMarshaller<T>(this);
	}

	@Override
	public void register(String set, ObjectMarshaller<?> marshaller) {
		objectMarshallers.put(set, marshaller);
	}

	@Override
	public ObjectMarshaller<?> findObjectMarshaller(String set) {
		return objectMarshallers.get(set);
	}

}
