/*
 * Persists the set of games whose views are visible. Each key is mapped to itself so the stored
 * key and its last-seen time can be read back. A change triggers an autosave, which drops stale
 * keys and then writes through ConfigService.
 */
package com.caldetor.livechess.viewer;

import com.caldetor.livechess.common.autosave.DefaultAutoSaveManager;
import com.caldetor.livechess.common.config.ConfigService;
import com.caldetor.util.autosave.AutosaveInstance;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ViewerStatus implements AutosaveInstance {
	private Map<ViewerKey, ViewerKey> visible = new HashMap<ViewerKey, ViewerKey>();
	
	/**
	 * Adds to the existing entries without clearing them.
	 */
	public synchronized void setKeys(List<ViewerKey> keys) {
		for (ViewerKey key : keys)
			visible.put(key, key);
	}

	public synchronized List<ViewerKey> getKeys() {
		return new ArrayList<ViewerKey>(visible.values());
	}
	
	/**
	 * Saves only when the key was actually added or removed.
	 */
	public synchronized void setVisible(ViewerKey key, boolean value) {
		boolean change;
		if (value)
			change = visible.put(key, key) == null;
		else
			change = visible.remove(key) != null;
		if (change)
			DefaultAutoSaveManager.getCurrent().save(this);
	}
	
	public synchronized boolean isVisible(ViewerKey key) {
		if (visible.containsKey(key)) {
			// Replaces the stored value with the caller's newer key, which refreshes its last-seen
			// time so a game still being looked up is not pruned.
			visible.put(key, key);
			return true;
		}
		return false;
	}
	
	@Override public synchronized void autoSave() throws IOException {
		// entries not seen for five days are dropped
		long now = System.currentTimeMillis() - 432000000L;
		Set<ViewerKey> remove = new HashSet<ViewerKey>();
		for (ViewerKey key : visible.values()) {
			if (key.getLastSeen() < now)
				remove.add(key);
		}
		for (ViewerKey key : remove)
			visible.remove(key);
		ConfigService.save(this);
	}
	
	public static ViewerStatus load() {
		return ConfigService.load(ViewerStatus.class);
	}
}
