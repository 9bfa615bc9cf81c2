/*
 * Keeps a keyed index of entities, each optionally paired with a Resource, in step with the list
 * held by a ServiceInfo. The constructor indexes the entities already in that list without
 * resources; add and remove change the map and the list together. Removing an entry, or disposing
 * the whole map, returns the futures from the resources' dispose calls. Resources added here
 * receive the map's scheduler, which their own run and execute methods need.
 */
package com.caldetor.livechess.service;

import com.caldetor.chess.util.task.CallableTask;
import com.caldetor.chess.util.task.RunnableTask;
import com.caldetor.chess.util.task.TaskScheduler;
import com.caldetor.entity.Entity;
import com.caldetor.livechess.api.model.ServiceInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class ResourceMap<K, V extends Entity, R extends Resource<V>>
{

    /**
     * Mutable pair: resource is null for an entity registered without one and can be filled in
     * later by add(value, resource).
     */
    private static class Entry<V extends Entity, R extends Resource<V>>
    {
        private V value;
        private R resource;

        public Entry(V value, R resource)
        {
            this.value = value;
            this.resource = resource;
        }
    }

    private TaskScheduler executor;
    private ServiceInfo<V> info;
    private Map<K, Entry<V, R>> map = new ConcurrentHashMap<K, Entry<V, R>>();
    private Function<V, K> key;

    public ResourceMap(TaskScheduler executor, ServiceInfo<V> info, Function<V, K> key)
    {
        this.info = info;
        this.key = key;
        this.executor = executor;
        info.list().forEach(lv -> map.put(key.apply(lv), new Entry<V, R>(lv, null)));
    }

    public void add(V v)
    {
        // An existing key leaves both the map and the list unchanged, even when v is a different
        // object.
        K k = key.apply(v);
        Entry<V, R> entry = map.get(k);
        if (entry == null)
        {
            entry = new Entry<V, R>(v, null);
            map.put(k, entry);
            info.list().add(v);
        }
    }

    public void add(V value, R resource)
    {
        K k = key.apply(value);
        // Three cases: a new key creates the entry and lists the value; the same key holding the
        // identical object gets this resource attached, replacing any earlier one; the same key
        // holding a different object returns with nothing changed.
        Entry<V, R> entry = map.get(k);
        if (entry == null)
        {
            entry = new Entry<V, R>(value, resource);
            map.put(k, entry);
            info.list().add(value);
        }
        else if (entry.value != value)
        {
            // refuse to overwrite old value
            return;
        }
        else
        {
            entry.resource = resource;
        }
        // The scheduler is injected on both the new-entry path and the attach path, so from here
        // on the resource can run its tasks.
        resource.executor = executor;
    }

    public CompletableFuture<Void> remove(K k)
    {
        // Removal by key takes whatever object is stored; a missing key or an entry without a
        // resource gives an already completed future.
        Entry<V, R> entry = map.remove(k);
        if (entry != null)
        {
            info.list().remove(entry.value);
            if (entry.resource != null)
            {
                return entry.resource.dispose();
            }
        }
        return CompletableFuture.completedFuture(null);
    }

    public CompletableFuture<Void> remove(V v)
    {
        K k = key.apply(v);
        Entry<V, R> entry = map.get(k);
        // Removal by value compares by identity, so a distinct object stored under the same key is
        // left in place.
        if (entry != null && entry.value == v)
        {
            info.list().remove(entry.value);
            map.remove(k);
            if (entry.resource != null)
            {
                return entry.resource.dispose();
            }
        }
        return CompletableFuture.completedFuture(null);

    }

    public V get(K k)
    {
        Entry<V, R> entry = map.get(k);
        if (entry == null)
        {
            return null;
        }
        return entry.value;
    }

    public R resource(K k)
    {
        Entry<V, R> entry = map.get(k);
        if (entry == null)
        {
            return null;
        }
        return entry.resource;
    }

    public List<V> list()
    {
        return info.list();
    }

    public ServiceInfo<V> info()
    {
        return info;
    }

    public CompletableFuture<Void> dispose()
    {
        // Entries stay in the map and only their resources are disposed; with no resources, allOf
        // over an empty array completes immediately.
        CompletableFuture<?>[] futures = map.values().stream().filter(e -> e.resource != null).map(e -> e.resource.dispose())
                .toArray(CompletableFuture[]::new);
        return CompletableFuture.allOf(futures);
    }

    protected final void run(String goal, RunnableTask runnable)
    {
        executor.execute(goal, runnable);
    }

    protected final CompletableFuture<Void> execute(String goal, RunnableTask runnable)
    {
        return executor.execute(goal, runnable);
    }

    protected final <X> CompletableFuture<X> execute(String goal, CallableTask<X> runnable)
    {
        return executor.call(goal, runnable);
    }

}
