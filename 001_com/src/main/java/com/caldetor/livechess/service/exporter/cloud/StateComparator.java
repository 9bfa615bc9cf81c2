/*
 * Diffs a freshly built store against the saved one, collecting flattened keys to delete and pairs
 * of key and text to upload. Nested stores are walked recursively, with their names as path
 * prefixes.
 */
package com.caldetor.livechess.service.exporter.cloud;

import com.caldetor.keyvalue.Store;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class StateComparator {
	private Set<String> deletedKeys = new LinkedHashSet<>();
	private Map<String, String> updatedKeys = new LinkedHashMap<>();


	public Set<String> getDeletedKeys() {
		return deletedKeys;
	}


	public Map<String, String> getUpdatedKeys() {
		return updatedKeys;
	}
	
	public void compare(Store current, Store saved) throws IOException {
		compare("", current, saved);
	}
	
	private void compare(String prefix, Store current, Store saved) throws IOException {
	
		Store.Delta delta = current.delta();
		// Combining both sides yields the entries only one side has and those whose contents
		// differ.
		delta.add(saved.entries());

		// saved has entries we no longer have
		delta.newEntries().forEach((key)-> deletedKeys.add(prefix + key));
		

		// entries not yet in saved
		for (Store.Entry entry : delta.removedEntries()) {
			entry.flatten((key, value) -> updatedKeys.put(prefix + key, value.text()));
		}
		
		// changed entries
		for (Store.Entry entry: delta.changedEntries()) {
			if (entry.isStore()) {
				// Changed sub-stores are compared entry by entry so only the differing files
				// inside them are reported, such as round-2/game-4.json.
				compare(prefix + entry.key() + '/', (Store) entry, saved.store(entry.key()));
			}
			else {
				entry.flatten((key, value) -> updatedKeys.put(prefix + key, value.text()));
			}
		}
	}
	

}
