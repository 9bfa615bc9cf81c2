/*
 * Maps primitive classes to their wrappers and converts values, especially arrays, to a target
 * property type. cast returns non-array values unchanged or checked with Class.cast. It returns
 * compatible arrays as they are, copies Object[] into a new array of the target component type,
 * and unboxes element by element when the target component type is primitive.
 */
package com.caldetor.common.ui.binding.util;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

// helper methods for casting and primitive types
public class ClassUtils {

    /**
     * Holds each of the eight primitives and void, keyed to its wrapper class.
     */
    private static Map<Class<?>, Class<?>> map = new HashMap<Class<?>, Class<?>>();
    
    static {
        map.put(boolean.class, Boolean.class);
        map.put(byte.class, Byte.class);
        map.put(char.class, Character.class);
        map.put(short.class, Short.class);
        map.put(int.class, Integer.class);
        map.put(long.class, Long.class);
        map.put(float.class, Float.class);
        map.put(double.class, Double.class);
        map.put(void.class, Void.class);
    }

    
    /**
     * Returns corresponding class instance if primitive type specified.
     * If not then cls argument returned.
     */
    public static Class<?> toClass(Class<?> cls) {
        Class<?> converted = map.get(cls);
        if (converted == null) {
            return cls;
        }
        return converted;
    }

    public static Object cast(final Class<?> type, final Object value) {
        if (value == null) {
            return null;
        }
        if (!type.isArray()) {
            if (type.isPrimitive()) {
                // A primitive target is reached only with a boxed value, which the caller's
                // reflection unboxes.
                return value;
            } else {
                // Throws ClassCastException when the value is not an instance of a reference type.
                return type.cast(value);
            }
        }
        // An array already of the target type, or a subtype of it, is returned as is without
        // copying.
        if (type.isAssignableFrom(value.getClass())) {
            // cast from array to array
            return value;
        }
        // Any other array value must be an Object[] here, or the cast throws ClassCastException.
        final Object[] arr = (Object[]) value;
        Class<?> ctype = type.getComponentType();
        if (!ctype.isPrimitive()) {
            // For example Object[]{"a","b"} to String[] makes a new String[2]; an element of the
            // wrong type makes arraycopy throw ArrayStoreException.
            Object copy = Array.newInstance(type.getComponentType(), arr.length);
            System.arraycopy(arr, 0, copy, 0, arr.length);
            return copy;
        }
        // Each primitive branch unboxes element by element, so Object[]{1,2} to int[] gives
        // int[]{1,2}. A null element throws NullPointerException and a wrong wrapper type throws
        // ClassCastException.
        if (ctype == boolean.class) {
            boolean[] result = new boolean[arr.length];
            for (int i = 0; i < arr.length; i++) {
                result[i] = (Boolean) arr[i];
            }
            return result;
        }
        if (ctype == byte.class) {
            byte[] result = new byte[arr.length];
            for (int i = 0; i < arr.length; i++) {
                result[i] = (Byte) arr[i];
            }
            return result;
        }
        if (ctype == char.class) {
            char[] result = new char[arr.length];
            for (int i = 0; i < arr.length; i++) {
                result[i] = (Character) arr[i];
            }
            return result;
        }
        if (ctype == short.class) {
            short[] result = new short[arr.length];
            for (int i = 0; i < arr.length; i++) {
                result[i] = (Short) arr[i];
            }
            return result;
        }
        if (ctype == int.class) {
            int[] result = new int[arr.length];
            for (int i = 0; i < arr.length; i++) {
                result[i] = (Integer) arr[i];
            }
            return result;
        }
        if (ctype == long.class) {
            long[] result = new long[arr.length];
            for (int i = 0; i < arr.length; i++) {
                result[i] = (Long) arr[i];
            }
            return result;
        }
        if (ctype == float.class) {
            float[] result = new float[arr.length];
            for (int i = 0; i < arr.length; i++) {
                result[i] = (Float) arr[i];
            }
            return result;
        }
        {
            // Double is the only primitive component left after the seven checks above, since void
            // cannot be an array element type.
            double[] result = new double[arr.length];
            for (int i = 0; i < arr.length; i++) {
                result[i] = (Double) arr[i];
            }
            return result;
        }
    }

}
