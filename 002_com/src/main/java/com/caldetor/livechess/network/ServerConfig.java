/*
 * Holds the cloud base address and a random per-instance UUID; uri appends a path to the base, and
 * the system property com.caldetor.livechess.network.cloud overrides the configured base when it
 * is set.
 */
package com.caldetor.livechess.network;

import java.net.URI;
import java.util.UUID;

public class ServerConfig {
	
	private UUID uuid = UUID.randomUUID();
	private String cloud = "http://api.relay-service.example";

	public ServerConfig() {
	}

	public String getCloud() {
		return cloud;
	}

	public void setCloud(String cloud) {
		this.cloud = cloud;
	}

	/**
	 * A UUID for this application instance.
	 * @return uuid 
	 */
	public UUID getUuid() {
		return uuid;
	}

	private void setUuid(UUID uuid) {
		this.uuid = uuid;
	}

	public URI uri(String path) {
		String host = System.getProperty("com.caldetor.livechess.network.cloud");
		if (host != null) {
			return URI.create(host + path);
		}
		return URI.create(getCloud() + path);
	}

}
