/*
 * Sorts incoming keys against an initial set of entries: each add takes the key out of the initial
 * map and files it as new, changed or identical by digest, so whatever remains in the map counts
 * as removed. Add every incoming key before reading removedEntries, which returns a live view of
 * that map.
 */
package com.caldetor.keyvalue.file;

import com.caldetor.keyvalue.Store;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class StoreDelta implements Store.Delta {
	
	private Set<String> newEntries = new LinkedHashSet<>();
	private Set<Store.Entry> changedEntries = new LinkedHashSet<>();
	private Set<Store.Entry> identicalEntries = new LinkedHashSet<>();
	/**
	 * Keyed by entry key, so a key repeated in the initial collection keeps only its later entry.
	 */
	private Map<String, Store.Entry> entries = new LinkedHashMap<>();
	
	public StoreDelta(Collection<Store.Entry> initial) throws IOException {
		for (Store.Entry entry:initial) {
			this.entries.put(entry.key(), entry);
		}
	}
	
	@Override
	public void add(String key, byte[] digest) throws IOException {
		// Since the key is removed here, adding the same key twice reports it as new the second
		// time. The changed and identical sets hold the initial entry, not the incoming one.
		Store.Entry current = entries.remove(key);
		if (current != null) {
			// an entry exists, compare the digests
			if (Arrays.equals(current.digest(), digest)) {
				identicalEntries.add(current);
			} else {
				changedEntries.add(current);
			}
		} else {
			// this is new
			newEntries.add(key);
		}
	}
	
	@Override
	public void add(Collection<Store.Entry> entries) throws IOException {
		for (Store.Entry entry:entries) {
			add(entry);
		}
	}
	
	@Override
	public void add(Store.Entry entry) throws IOException {
		Store.Entry current = entries.remove(entry.key());
		if (current != null) {
			// an entry exists, compare the digests
			if (Arrays.equals(current.digest(), entry.digest())) {
				identicalEntries.add(current);
			} else {
				changedEntries.add(current);
			}
		} else {
			// this is new
			newEntries.add(entry.key());
		}
	}
	
	@Override
	public Collection<String> newEntries() {
		return newEntries;
	}
	
	@Override
	public Collection<Store.Entry> removedEntries() {
		return entries.values();
	}
	
	@Override
	public Collection<Store.Entry> changedEntries() {
		return changedEntries;
	}
	
	@Override
	public Collection<Store.Entry> identicalEntries() {
		return identicalEntries;
	}
	
}
