/*
 * Builds TypeConverters from a class: String gets a shared converter that only trims, and any
 * other type is parsed by calling its public single-String constructor. getInstance maps
 * primitives to their wrapper class through ClassUtils.toClass before looking up the constructor,
 * and returns null when none is found. Blank input becomes null, which primitive types reject as
 * required. Every outcome is reported through ConvertResult rather than thrown.
 */
package com.caldetor.common.ui.binding.type;

import com.caldetor.common.ui.binding.util.ClassUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ClassbasedConverter implements TypeConverter {

    /**
     * Never reports an error; blank or whitespace-only text becomes a null object.
     */
    private static TypeConverter stringAdapter = new TypeConverter() {
        public Result toObject(String text) {
            return new ConvertResult(normalize(text), null);
        }

        public String toString(Object object) {
            if (object == null) {
                return null;
            }
            return object.toString();
        }
    };
    
    public static TypeConverter getInstance(Class<?> cls) {
        if (cls == String.class) {
            return stringAdapter;
        }
        try {
            // For int.class this finds Integer(String); the flag marks primitives as needing a
            // value.
            Constructor<?> constructor = primitive(cls).getConstructor(String.class);
            return new ClassbasedConverter(constructor, cls.isPrimitive());
        } catch (SecurityException e) {
            return null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static Class<?> primitive(Class<?> cls) {
        if (cls.isPrimitive()) {
            return ClassUtils.toClass(cls);
        }
        return cls;
    }

    /**
     * Trims, and treats the empty result as null, so "  " and null behave the same.
     */
    private static String normalize(String value) {
        if (value == null) {
            return null;
        }
        value = value.trim();
        if (value.length() == 0) {
            return null;
        }
        return value;
    }


    private Constructor<?> constructor;
    private boolean required;

    private ClassbasedConverter(Constructor<?> constructor, boolean required) {
        this.constructor = constructor;
        this.required = required;
    }

    public Result toObject(String text) {
        text = normalize(text);
        if (text == null) {
            // A primitive property cannot hold null, so blank input is an error here, while for a
            // wrapper type it yields a null object.
            if (required) {
                return new ConvertResult("Value is required");
            } else {
                return new ConvertResult(null, null);
            }
        }
        try {
            // For example "42" gives Integer 42. For "abc" the constructor throws
            // NumberFormatException, which arrives wrapped in InvocationTargetException and
            // becomes "Bad value".
            Object object = constructor.newInstance(text);
            return new ConvertResult(object);
        } catch (IllegalArgumentException e) {
            return new ConvertResult("Bad value");
        } catch (InstantiationException e) {
            return new ConvertResult(e.getMessage());
        } catch (IllegalAccessException e) {
            return new ConvertResult(e.getMessage());
        } catch (InvocationTargetException e) {
            return new ConvertResult("Bad value");
        }
    }

    public String toString(Object object) {
        if (object == null) {
            return null;
        }
        return object.toString();
    }
    
    /**
     * Only the error-only constructor leaves hasObject false. A null object with hasObject true
     * still means a successful conversion to null.
     */
    private static class ConvertResult implements Result {
        private Object object;
        private String error;
        private boolean hasObject;

        public ConvertResult(Object object) {
            this.object = object;
            this.hasObject = true;
        }

        public ConvertResult(Object object, String error) {
            this.object = object;
            this.error = error;
            this.hasObject = true;
        }
        
        public ConvertResult(String error) {
            this.error = error;
        }
        
        public Object object() {
            return object;
        }

        public String error() {
            return error;
        }

        public boolean hasObject() {
            return hasObject;
        }
        
    }

}
