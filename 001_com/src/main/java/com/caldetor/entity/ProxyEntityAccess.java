/*
 * Backs an interface entity with a dynamic proxy. The constructor makes a proxy of the entity
 * type's interface in that interface's class loader, with this object as handler, and hands it to
 * init. Every interface call then reaches invoke, which answers equals, hashCode, toString and
 * entityUUID itself.
 */
package com.caldetor.entity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The access behind an interface entity: the entity is a proxy of its interface whose handler is
 * this access. Default methods run as written; entityUUID() is the key.
 */
class ProxyEntityAccess extends EntityAccess implements InvocationHandler {

    ProxyEntityAccess(EntityType type, EntityLoader loader) {
        Class<?> cls = type.getType();
        Entity proxy = (Entity) Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[] { cls }, this);
        init(type, proxy, loader);
    }

    @Override
    public <T> void set(Attribute<T> attribute, T value) {
        set(null, attribute, value);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Each name is matched together with its signature, so an overload that only shares the
        // name falls through. equals and hashCode go by proxy identity, not by key.
        switch (method.getName()) {
        case "equals":
            if (method.getParameterCount() == 1 && method.getParameterTypes()[0] == Object.class)
                return proxy == args[0];
            break;
        case "hashCode":
            if (method.getParameterCount() == 0)
                return System.identityHashCode(proxy);
            break;
        case "toString":
            if (method.getParameterCount() == 0)
                return type().getType().getSimpleName() + "[" + key() + "]";
            break;
        case "entityUUID":
            if (method.getParameterCount() == 0)
                return key();
            break;
        }
        if (method.isDefault())
            return InvocationHandler.invokeDefault(proxy, method, args);
        // Abstract methods other than those matched above have no handler here.
        throw new UnsupportedOperationException(method.toString());
    }
}
