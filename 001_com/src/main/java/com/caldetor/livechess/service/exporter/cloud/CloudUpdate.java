/*
 * Collects one upload batch mapping path to JSON text, with null marking a deletion, and tracks
 * the game count per round number so that shrinking rounds or pairings become deletions.
 */
package com.caldetor.livechess.service.exporter.cloud;

import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.Tournament;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CloudUpdate {
	private Map<Integer,Integer> rounds = new HashMap<>();
	private Map<String, String> updates = new LinkedHashMap<>();	

	public CloudUpdate(Tournament tournament) {
		for (Round round : tournament.getRounds()) {
			rounds.put(round.getNr(), round.getPairings().size());
		}
	}

	public void clear() {
		this.updates.clear();
	}
	
	public boolean isEmpty() {
		return updates.isEmpty();
	}
	
	public Map<String, String> getUpdates() {
		return updates;
	}
	
	public void send(String key, String value) {
		updates.put(key, value);
	}

	public void rounds(int count) {
		synchronized(rounds) {
			// Assumes rounds are numbered 1 to size: with 5 known rounds and a count of 3, it
			// removes round 5 and then round 4 and queues deletion of round-5 and round-4.
			while(count < rounds.size()) {
				int n = rounds.size();
				rounds.remove(n);
				updates.put("round-" + n, null);
			}
			while (rounds.size() < count) {
				rounds.put(rounds.size() + 1, 0);
			}
		}
	}

	public void games(Integer round, int count) {
		synchronized(rounds) {
			// put returns the previous count; 8 before and 6 now queues deletion of game-8 and
			// game-7, while a round not yet known queues none.
			Integer n = rounds.put(round, count);
			if (n != null) {
				for (int i= n; i > count; i--) {
					updates.put("round-" + round + "/game-" + i + ".json", null);
				}
			}
		}
	}

	public void setUpdates(Map<String, String> updatedKeys) {
		updates.putAll(updatedKeys);	
	}
	
	

}
