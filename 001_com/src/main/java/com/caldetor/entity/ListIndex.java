/*
 * An update hook for list attributes that gives each element a 1-based position and points each
 * element back at its owner.
 */
package com.caldetor.entity;

import java.util.List;

public class ListIndex<E extends Entity,T extends Entity> implements Attribute.Update<E, List<T>> {

	private Attribute<E> parent;
	private Attribute<Integer> nr;

	public ListIndex(Attribute<E> parent, Attribute<Integer> nr) {
		this.parent = parent;
		this.nr = nr;
	}

	@Override
	public void onUpdate(E entity, List<T> list) {
		if(list == null) {
			return;
		}
		// Null elements are skipped but still use up a position: for [a, null, b], a gets 1 and b
		// gets 3.
		int i = 1;
		for(Entity el : list) {
			if(el != null) {
				nr.set(el, i);
				parent.set(el, entity);
			}
			i++;
		}
	}

	@Override
	public String toString() {
		return "update("+nr+")";
	}
}
