/*
 * Keeps a class-keyed registry of adapter factories and picks one for a widget by walking up its
 * superclass chain, so a subclass without its own entry uses the nearest registered ancestor.
 * getInstance builds the adapter and calls init before returning it. register empties the lookup
 * cache so that new entries take effect.
 */
package com.caldetor.common.ui.binding.adapters;

import com.caldetor.common.ui.binding.Binding;
import com.caldetor.common.ui.binding.model.BindingPoint;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BindingAdapter {

    private static Map<Class<?>, AdapterFactory> registry = new ConcurrentHashMap<Class<?>, AdapterFactory>();

    /**
     * Holds resolved lookups per concrete class, including misses stored as NULL.
     * ConcurrentHashMap rejects null values, hence the sentinel.
     */
    private static Map<Class<?>, AdapterFactory> cache = new ConcurrentHashMap<Class<?>, AdapterFactory>();

    private static AdapterFactory NULL = new AdapterFactory() {

        @Override
        public BindingAdapter newInstance(Binding binding, Object property) {
            return null;
        }

        @Override
        public Class<?> getAdapaterClass() {
            return null;
        }

    };

    static {
        // The registry is keyed by class, so the order of these ten calls does not matter.
        // JComponentAdapter is the fallback for any other JComponent.
        register(new JTextComponentAdapter());
        register(new JComponentAdapter());
        register(new JToggleButtonAdapter());
        register(new BindingActionAdapter());
        register(new JListAdapter());
        register(new JComboBoxAdapter());
        register(new BindingTableAdapter());
        register(new JXDatePickerAdapter());
        register(new JButtonAdapter());
        register(new JLinkAdapter());
    }

    public abstract void bind(BindingPoint property);

    public abstract boolean isError();

    public abstract void synchronize();

    protected void init() {}

    public Object state() {
        return null;
    }

    public void restore(Object state) {}

    public static BindingAdapter getInstance(Binding binding, Object value) {
        // value must be non-null. A class with no registered ancestor yields null rather than an
        // adapter.
        Class<?> cls = value.getClass();
        AdapterFactory factory = factory(cls);
        if (factory == NULL) {
            return null;
        }
        BindingAdapter adapter = factory.newInstance(binding, value);
        adapter.init();
        return adapter;
    }

    public static void register(AdapterFactory factory) {
        registry.put(factory.getAdapaterClass(), factory);
        cache.clear();
    }

    // Finds the factory for the class or its nearest registered superclass and caches the result.
    private static AdapterFactory factory(Class<?> cls) {
        // Example: a JPasswordField with no entry of its own walks up to JTextField, then to
        // JTextComponent, finds that factory and caches it under JPasswordField. Only superclasses
        // are searched; reaching past Object gives NULL.
        if (cls == null) return NULL;
        AdapterFactory factory = cache.get(cls);
        if (factory == null) {
            factory = registry.get(cls);
            if (factory == null) {
                factory = factory(cls.getSuperclass());
            }
            cache.put(cls, factory);
        }
        return factory;
    }

}
