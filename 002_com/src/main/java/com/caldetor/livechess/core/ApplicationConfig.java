package com.caldetor.livechess.core;

/**
 * State of the main window bound by ApplicationBinding: the "Game Upload" switch.
 */
public class ApplicationConfig
{
	private boolean upload;

	public boolean isUpload()
	{
		return upload;
	}

	public void setUpload(boolean upload)
	{
		this.upload = upload;
	}
}
