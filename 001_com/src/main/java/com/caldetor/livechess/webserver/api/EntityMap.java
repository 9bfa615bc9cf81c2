/*
 * Assigns increasing integer ids to entities and forwards attribute changes and removals to a
 * listener. The maps are weak so that the entities can still be collected. id hands out a new id
 * or reuses an existing one, and it hooks the entity's change dispatcher. get resolves an id and
 * marks it as sent, and only after that does find report it. Collected entities are purged lazily
 * by clear, which id and get run first.
 */
package com.caldetor.livechess.webserver.api;

import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;
import com.caldetor.entity.change.EntityChangeManager;
import com.caldetor.entity.change.EventChangeDispatcher;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class EntityMap {
	private ReferenceQueue<? super Entity> queue = new ReferenceQueue<>();
	private EntityChangeManager manager = new EntityChangeManager();
	private WeakHashMap<Entity, IDReference> map = new WeakHashMap<>();
	private WeakHashMap<Integer, IDReference> reverse = new WeakHashMap<>();
	/**
	 * Ids start at 1 and grow by one for each new entity.
	 */
	private int sequence = 1;
	private Listener listener;

	public EntityMap(Listener listener) { this.listener = listener; }

	public <E extends Entity> Integer find(E entity) {
		synchronized (map) {
			IDReference ref = map.get(entity);
			if (ref == null) return null;
			// An id counts only once get has looked it up.
			if (ref.send) return ref.id;
			return null;
		}
	}

	public Integer id(Entity entity) {
		clear();
		if (entity == null) return null;
		synchronized (map) {
			IDReference ref = map.get(entity);
			if (ref != null) return ref.id;
			Integer id = sequence++;
			ref = new IDReference(entity, queue, id);
			// The same boxed Integer is the key in reverse, so holding it in the ref keeps that
			// weak key reachable as long as the ref itself is.
			ref.key = id;
			map.put(entity, ref);
			reverse.put(id, ref);
			manager.setChangeDispatcher(entity, dispatcher);
			return id;
		}
	}

	public Entity get(int id) {
		clear();
		synchronized (map) {
			IDReference ref = reverse.get(id);
			if (ref == null) return null;
			ref.send = true;
			return ref.get();
		}
	}

	protected void clear() {
		for (;;) {
			// Each queued ref belongs to a collected entity. Its entry in map has already gone
			// along with its weak key, so only reverse and the listener are updated.
			IDReference ref = (IDReference) queue.poll();
			if (ref == null) return;
			synchronized (map) {
				reverse.remove(ref.id);
			}
			listener.remove(ref.id);
		}
	}

	private EventChangeDispatcher dispatcher = new EventChangeDispatcher() {

		@Override public <E extends Entity, T> void attributeChanged(
				E entity, Attribute<T> attribute, Object before, Object after)
		{
			// The before and after values are dropped, and the listener learns only the entity and
			// the attribute.
			listener.change(entity, attribute);
		}
	};

	private static class IDReference extends WeakReference<Entity> {
		private int id;
		private Integer key;
		private boolean send;

		public IDReference(
				Entity referent,
				ReferenceQueue<? super Entity> q,
				int id)
		{
			super(referent, q);
			this.id = id;
		}
	}

	public static interface Listener {
		<E extends Entity, T> void change(E entity, Attribute<T> attr);
		void remove(int id);
	}
}
