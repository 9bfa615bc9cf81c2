/*
 * Runs a breadth-first traversal of an entity graph and assigns each entity a number in discovery
 * order. The visitor receives each entity once and calls children to enqueue its referenced
 * entities; visit drains the queue until nothing new has been discovered.
 */
package com.caldetor.entity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class TraversalContext {

	private Map<Entity, Integer> ids = new HashMap<>();
	private Queue<Entity> todo = new LinkedList<>();
	private Visitor visitor;

	TraversalContext(Visitor visitor) {
		this.visitor = visitor;
	}

	/**
	 * Seeds the queue with the root, then hands each queued entity to the visitor until the queue
	 * is empty.
	 */
	public void visit(Entity entity) {
		id(entity);
		while(true) {
			Entity next = todo.poll();
			if(next == null) {
				break;
			}
			visitor.visit(this, next);
		}
	}

	/**
	 * Only a first sighting runs the mapping function, so each entity is queued once. Its id is
	 * the map size before insertion: the root gets 0, the next new entity 1.
	 */
	public int id(Entity entity) {
		return ids.computeIfAbsent(entity, e -> {
			todo.add(e);
			return ids.size();
		});
	}

	/**
	 * Assigns ids to every non-null entity referenced by the attributes, including list elements;
	 * entities seen before are not queued again.
	 */
	public void children(Entity entity) {
		if(entity == null) {
			return;
		}
		EntityType type = EntityType.of(entity);
		for(Attribute<?> attr : type.getAttributes()) {
			if(!attr.isReference()) {
				continue;
			}
			if(attr.isList()) {
				for(Entity e : (List<Entity>) attr.get(entity)) {
					if(e != null) {
						id(e);
					}
				}
			} else {
				Entity e = (Entity) attr.get(entity);
				if(e != null) {
					id(e);
				}
			}
		}
	}

}
