/*
 * Keeps a key index of entities consistent with the list held by a ServiceInfo, without attached
 * resources. add and remove are synchronized so the map and the list change together, while get
 * reads the concurrent map without locking.
 */
package com.caldetor.livechess.service;

import com.caldetor.entity.Entity;
import com.caldetor.livechess.api.model.ServiceInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class ServiceInfoMap<K, V extends Entity>
{

    private ServiceInfo<V> info;
    private Map<K, V> map = new ConcurrentHashMap<K, V>();
    private Function<V, K> key;

    public ServiceInfoMap(ServiceInfo<V> info, Function<V, K> key)
    {
        this.key = key;
        this.info = info;
        info.list().forEach(lv -> map.put(key.apply(lv), lv));
    }

    public synchronized void add(V v)
    {
        // Example: adding B under A's key replaces A in the map, removes A from the list and
        // appends B; adding A again finds old == A and leaves the list unchanged.
        V old = map.put(key.apply(v), v);
        if (old == v)
        {
            // avoid double presence in info list
            return;
        }
        else if (old != null)
        {
            info.list().remove(old);
        }
        info.list().add(v);
    }

    public synchronized void remove(V v)
    {
        // The map entry is found by v's key, whatever object it holds, but the list removal uses v
        // itself.
        V old = map.remove(key.apply(v));
        if (old != null)
        {
            info.list().remove(v);
        }
    }

    public V get(K k)
    {
        return map.get(k);
    }

    public List<V> list()
    {
        return info.list();
    }

    public ServiceInfo<V> info()
    {
        return info;
    }
}
