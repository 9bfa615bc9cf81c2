/*
 * Holds the weakly referenced listeners for one scope and delivers events to them and to its
 * parent handlers' listeners, each through that listener's Executor. Adding a listener makes the
 * HandlerReference hold this handler strongly. Removing the last one drops that hold, so a handler
 * with no listeners can be collected and dropped from its Publisher.
 */
package com.caldetor.util.eventbus;

import com.caldetor.util.eventbus.scope.Scope;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

class EventHandler {

    private Scope scope;
    /**
     * Handlers for the scope's parent scopes, fixed when the handler is built.
     */
    private EventHandler[] parents;
    private Set<ListenerReference> listeners = new CopyOnWriteArraySet<ListenerReference> ();
    private HandlerReference reference;
    private EventBus eventBus;

    EventHandler (EventBus eventBus, Scope scope, EventHandler[] parents) {
        this.scope = scope;
        this.parents = parents;
        this.eventBus = eventBus;
    }

    /**
     * Must be called before addListener or remove, which both use reference; the HandlerReference
     * constructor calls it.
     */
    void init (HandlerReference reference) {
        this.reference = reference;

    }

    public void addListener (Object object, Executor executor) {
        boolean found = false;
        // Listeners are matched by identity. Re-adding the same object only swaps its executor and
        // never registers it twice.
        synchronized (listeners) {
            for (Iterator<ListenerReference> i = listeners.iterator(); i
                    .hasNext();) {
                ListenerReference l = i.next ();
                Object o = l.get ();
                if (o == object) {
                    l.setExecutor (executor);
                    found = true;
                }
            }
            if (!found) {
                listeners.add (new ListenerReference (this, object, executor));
            }
            // With at least one listener, the handler is pinned so the garbage collector cannot
            // clear it.
            reference.setPersist (true);
        }
    }

    public void removeListener (Object object) {
        synchronized (listeners) {
            Iterator<ListenerReference> i = listeners.iterator ();
            while (i.hasNext ()) {
                ListenerReference l = i.next ();
                if (l.get () == object) {
                    // The CopyOnWriteArraySet iterator works on a snapshot, so removing from the
                    // set during this loop is allowed.
                    remove (l);
                }
            }
        }
    }

    public void publish (Event event) {
        schedule (event, this);
        // Own listeners are served first, then parents from the last array entry back to the
        // first.
        for (int i = parents.length - 1; i >= 0; i--) {
            schedule (event, parents[i]);
        }
    }

    private void schedule (Event event, EventHandler handler) {
        for (Iterator<ListenerReference> it = handler.listeners.iterator(); it
                .hasNext();) {
            ListenerReference l = it.next ();
            Object target = l.get ();
            // A listener already collected but not yet cleaned up yields null and is skipped.
            if (target != null) {
                l.getExecutor ().schedule (event, target);
            }
        }
    }

    void remove (ListenerReference listener) {
        listeners.remove (listener);
        // Unpins the handler once its last listener is gone, letting the garbage collector reclaim
        // it.
        reference.setPersist (listeners.size () > 0);
    }

    public Scope getScope () {
        return scope;
    }

    @Override
    public String toString () {
        return "EventHandler [scope=" + scope + "])";
    }

    public EventBus getEventBus () {
        return eventBus;
    }
}
