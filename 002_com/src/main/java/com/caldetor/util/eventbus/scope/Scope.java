/*
 * Node in a graph of scopes: each scope lists its parent scopes, with the shared ROOT at the top,
 * and has a depth one more than its deepest parent. getAllParentScopes walks the graph to collect
 * every ancestor, ordered from ROOT downward. Equality and hash come from the parents unless a
 * subclass overrides them.
 */
package com.caldetor.util.eventbus.scope;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Scope implements Comparable<Scope> {
	public static Scope ROOT = new Scope(true) {
		@Override
		public String toString() {
			return "ROOT";
		}
	};

	/**
	 * This runs after ROOT is built and replaces the empty array set in the ROOT constructor, so
	 * ROOT has no parents and later scopes get { ROOT }.
	 */
	private static Scope[] ROOT_ARRAY = { ROOT };

	private Scope[] parents = ROOT_ARRAY;
	private int hashCode;
	private int depth = 0;

	// Only used to create the ROOT scope, which has no parents.
	private Scope(boolean root) {
		ROOT = this;
		ROOT_ARRAY = new Scope[0];
		this.hashCode = System.identityHashCode(this);
		// The field initializer read ROOT_ARRAY before it had any value, so parents is assigned
		// again here.
		this.parents = ROOT_ARRAY;
		this.depth = 0;
	}

	protected Scope() {
		this.hashCode = ROOT.hashCode;
		this.parents = ROOT_ARRAY;
		this.depth = 1;
	}

	/**
	 * The hash is the XOR of the parents' hashes and the depth is one more than the deepest
	 * parent. For example, an ObjectPropertyScope whose two parents both sit at depth 1 gets depth
	 * 2.
	 */
	protected Scope(Scope... parents) {
		int depth = 0;
		int hashCode = 0;

		for (Scope parent : parents) {
			hashCode = hashCode ^ parent.hashCode();
			depth = Math.max(parent.depth, depth);
		}

		this.parents = parents;
		this.hashCode = hashCode;
		this.depth = depth + 1;
	}

	void merge(Set<Scope> set) {
		for (Scope parent : parents) {
			set.add(parent);
			parent.merge(set);
		}
	}

	public final Scope[] getAllParentScopes() {
		Set<Scope> set = new HashSet<Scope>();
		merge(set);
		set.remove(this);
		Scope[] retv = set.toArray(new Scope[set.size()]);
		// Sorting is by depth only, so ROOT comes first and scopes of equal depth keep the set's
		// arbitrary order.
		Arrays.sort(retv);
		return retv;
	}

	public final Scope[] getParents() {
		return parents;
	}

	public int hashCode() {
		return hashCode;
	}

	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}

		if (object == null) {
			return false;
		}

		if (getClass() == object.getClass()) {
			Scope that = (Scope) object;

			if (hashCode != that.hashCode || parents.length != that.parents.length) {
				return false;
			}

			for (int i = 0; i < parents.length; i++) {
				if (!parents[i].equals(that.parents[i])) {
					return false;
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * Scopes of equal depth compare as 0 even when they are not equal.
	 */
	public int compareTo(Scope o) {
		return depth - o.depth;
	}

	public String toString() {
		if (parents.length == 1) {
			return parents[0].toString();
		}

		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < parents.length; i++) {
			if (i != 0) {
				buffer.append(", ");
			}
			buffer.append(parents[i].toString());
		}

		return buffer.toString();
	}

}
