package com.caldetor.livechess.cloud.messages;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Cloud answer to a change: the version the cloud now holds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionState
{
	private long version;

	public long getVersion()
	{
		return version;
	}

	public void setVersion(long version)
	{
		this.version = version;
	}
}
