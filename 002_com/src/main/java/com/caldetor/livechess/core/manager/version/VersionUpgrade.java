package com.caldetor.livechess.core.manager.version;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Update server answer when a newer release exists: its version and download page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionUpgrade
{
	private String version;
	private String url;

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
}
