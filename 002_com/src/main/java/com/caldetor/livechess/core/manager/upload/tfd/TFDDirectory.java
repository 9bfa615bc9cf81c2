/*
 * Holds the link between a tournament, its UUID and the target directory its display files go to,
 * plus an enabled flag. The UUID is kept apart from the tournament object, so an instance can hold
 * only the UUID until resolve looks the tournament up through a TournamentManager.
 */
package com.caldetor.livechess.core.manager.upload.tfd;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.manager.TournamentManager;

import java.util.UUID;

public class TFDDirectory implements Cloneable {
	private String directory;

	private UUID uuid;

	private Tournament tournament;

	private boolean enabled;

	@SuppressWarnings("unused")
	private TFDDirectory() {
	}

	public TFDDirectory(Tournament tournament, String directory) {
		this.tournament = tournament;
		uuid = tournament.getUuid();
		this.directory = directory;
	}

	public String getDirectory() {
		return directory;
	}

	public UUID getUUID() {
		return uuid;
	}

	public void setUUID(UUID uuid) {
		this.uuid = uuid;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}
	
	@JsonIgnore
	public void setTournament(Tournament tournament) {
		this.tournament = tournament;
	}

	@JsonIgnore
	public Tournament getTournament() {
		return tournament;
	}

	/**
	 * Does nothing and returns false when a tournament is already set; otherwise looks it up by
	 * UUID and returns true only when that lookup found nothing.
	 */
	public boolean resolve(TournamentManager service) {
		if (tournament != null) {
			return false;
		}

		tournament = service.getTournament(uuid);
		return tournament == null;
	}

	/**
	 * Object.clone makes a shallow copy, so the clone shares the same Tournament and UUID objects.
	 */
	@Override
	public TFDDirectory clone() {
	  try {
		return (TFDDirectory) super.clone();
	 } catch (CloneNotSupportedException e) {
		 throw new RuntimeException(e);
	 }
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
