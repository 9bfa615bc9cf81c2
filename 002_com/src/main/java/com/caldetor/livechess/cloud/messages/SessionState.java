package com.caldetor.livechess.cloud.messages;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Cloud session state: the key exchange challenge (a decimal number) and the version the cloud
 * holds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SessionState
{
	private String challenge;
	private long version;

	public String getChallenge()
	{
		return challenge;
	}

	public void setChallenge(String challenge)
	{
		this.challenge = challenge;
	}

	public long getVersion()
	{
		return version;
	}

	public void setVersion(long version)
	{
		this.version = version;
	}
}
