/*
 * Builds one registry of Constant instances per class, from the resource bundle named after that
 * class's fully qualified name: each bundle key becomes one instance holding that key and its
 * string. The static valueOf and values look up the cached registry for the class, building it on
 * first use, and answer from it. A registry is never rebuilt or changed after construction.
 */
package com.caldetor.chess.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

public class Constants<T extends Constant> {

    /**
     * Cache of one registry per constant class, shared by all threads.
     */
    private static Map<Class<?>, Constants<?>> map =
            new ConcurrentHashMap<>();
    private List<T> values;
    /**
     * LinkedHashMap keeps the instances in the order the bundle enumerated its keys, so values
     * lists them in that same order.
     */
    private Map<String, T> valueMap = new LinkedHashMap<>();

    private Constants(Class<T> cls) {
        ResourceBundle bundle = ResourceBundle.getBundle(cls.getName());
        Enumeration<String> keys = bundle.getKeys();
        try {
            // The class needs a no-argument constructor, which setAccessible lets be private. Any
            // reflection failure is rethrown wrapped in a RuntimeException.
            Constructor<T> cc = cls.getDeclaredConstructor();
            cc.setAccessible(true);
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                String value = bundle.getString(key);
                T c = cc.newInstance();
                c.key = key;
                c.value = value;
                valueMap.put(c.key, c);
            }
        } catch (InstantiationException | IllegalAccessException |
                 NoSuchMethodException | SecurityException |
                 IllegalArgumentException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
        values = Collections.unmodifiableList(new ArrayList<>(valueMap.values()));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Constant> Constants<T> constants(Class<T> cls) {
        // Double-checked lookup: the unlocked read serves the common case, and the second read
        // under the lock stops two threads from both building a registry for the same class.
        Constants<T> constants = (Constants<T>) map.get(cls);
        if (constants == null) {
            synchronized (map) {
                constants =  (Constants<T>) map.get(cls);
                if (constants == null) {
                    map.put(cls,
                        (constants = new Constants<T>(cls)));
                }
            }
        }
        return constants;
    }

    /**
     * The value argument is matched against bundle keys; an unknown key gives null.
     */
    public static <T extends Constant> T valueOf(Class<T> type, String value) {
        return constants(type).valueOf(value);
    }

    public static <T extends Constant> List<T> values(Class<T> cls) {
        return constants(cls).values();
    }

    private T valueOf(String key) {
        return valueMap.get(key);
    }

    private List<T> values() {
        return values;
    }
}
