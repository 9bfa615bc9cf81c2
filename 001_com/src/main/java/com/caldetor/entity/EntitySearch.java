/*
 * Walks the graph of entities reachable from a starting entity, breadth first, yielding one Match
 * per entity and attribute pair. The walk only descends into an entity's references when a Match's
 * visit method is called, so what gets reached depends on the predicates applied to the stream.
 * The matchEntityType predicates call visit themselves. The EntityIterator's done set ensures each
 * entity's attributes are listed once, even when several paths lead to it.
 */
package com.caldetor.entity;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.Set;
import java.util.Spliterators;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class EntitySearch {

	/**
	 * The stream is sequential and ordered (characteristic 16 is Spliterator.ORDERED); its size is
	 * unknown because references are only queued as Matches are visited.
	 */
	public static Stream<Match> walk(Entity entity) {
		return StreamSupport.stream(Spliterators.spliteratorUnknownSize(new EntityIterator(entity), 16), false);
	}
	
	/**
	 * Accepts a Match whose attribute refers to the type of one of the given entities and whose
	 * current value, or any element of its list, is one of them.
	 */
	public static Predicate<Match> matchEntity(Collection<? extends Entity> values) {
		Set<EntityType> types = values.stream().map(EntityType::of).collect(Collectors.toSet());
		Predicate<Match> matchesEntityType = matchEntityType(types);
		return matchesEntityType.and(e -> {
			for(Object o : e.getValues()) {
				if(values.contains(o)) {
					return true;
				}
			}
			return false;
		});
	}
	
	public static Predicate<Match> matchEntityType(EntityType... types) {
		return matchEntityType(Arrays.asList(types));
	}
	
	/**
	 * The returned predicate visits every reference attribute it sees, queueing the referenced
	 * entities before checking the type. Those entities are walked later even when this Match is
	 * rejected.
	 */
	public static Predicate<Match> matchEntityType(Collection<? extends EntityType> types) {
		Set<Class<?>> classes = types.stream().map(e -> e.getType()).collect(Collectors.toSet());
		return e -> {
			if(!e.getAttribute().isReference()) {
				return false;
			}
			e.visit();
			return classes.contains(e.getAttribute().getType());
		};
		
	}

	public static class Match {

		private EntityIterator iterator;
		private Entity entity;
		private Attribute<?> attribute;

		public Match(EntityIterator iterator, Entity entity, Attribute<?> attribute) {
			this.iterator = iterator;
			this.entity = entity;
			this.attribute = attribute;
		}

		public Entity getEntity() {
			return entity;
		}

		public Attribute<?> getAttribute() {
			return attribute;
		}

		/**
		 * Normalizes the attribute value to a list: null gives an empty list, a List is returned
		 * as is, and any other value becomes a one-element list.
		 */
		public List<Object> getValues() {
			Object value = attribute.get(entity);
			if(value == null) {
				return Collections.emptyList();
			}
			if(value instanceof List) {
				return (List<Object>) value;
			}
			return Collections.singletonList(value);
		}

		/**
		 * For a list value, removes all given values from that list; for a single value, sets the
		 * attribute to null only when the value is among the given ones.
		 */
		public void clear(Collection<?> values) {
			Object value = attribute.get(entity);
			if(value == null) {
				return;
			}
			if(value instanceof List) {
				((List<?>)value).removeAll(values);
			} else if(values.contains(value)) {
				attribute.set(entity, null);
			}
		}

		/**
		 * Non-reference attributes are ignored, so only entity values are handed to the iterator's
		 * queue.
		 */
		public void visit() {
			if(attribute.isReference()) {
				iterator.visit(getValues());
			}
		}


	}

	/**
	 * Keeps a lookahead Match in peek, so repeated hasNext calls do not advance past attributes.
	 */
	private static class EntityIterator implements Iterator<Match> {

		private Set<Entity> done = new HashSet<>();
		private Queue<Entity> todo = new LinkedList<>();

		private Entity entity;
		private Iterator<Attribute<?>> attributes;
		private Match peek;

		public EntityIterator(Entity entity) {
			this.entity = entity;
			this.attributes = EntityType.of(entity).getAttributes().iterator();
			done.add(entity);
		}

		/**
		 * Returns the next attribute of the current entity. When those run out, it polls the
		 * queue, skipping entities already done, and starts on the next entity's attributes. It
		 * returns null once the queue is empty.
		 */
		private Match peek() {
			if(peek == null) {
				while(true) {
					if(attributes.hasNext()) {
						Attribute<?> attribute = attributes.next();
						return peek = new Match(this, entity, attribute);
					} else {
						do {
							entity = todo.poll();
							if(entity == null) {
								return null;
							}
						} while(done.contains(entity));
						attributes = EntityType.of(entity).getAttributes().iterator();
						done.add(entity);
					}
				}
			} else {
				return peek;
			}
		}

		@Override
		public boolean hasNext() {
			return peek() != null;
		}

		@Override
		public Match next() {
			Match retv = peek();
			if(retv == null) {
				throw new NoSuchElementException();
			}
			this.peek = null;
			return retv;
		}

		/**
		 * Already finished entities are not queued, but the same entity may be queued twice; peek
		 * discards the duplicate because it is then in done.
		 */
		public void visit(List<Object> values) {
			for(Object value : values) {
				if(!done.contains(value)) {
					todo.add((Entity) value);
				}
			}

		}

	}
}
