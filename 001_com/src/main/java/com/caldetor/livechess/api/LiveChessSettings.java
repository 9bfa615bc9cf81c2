package com.caldetor.livechess.api;

import java.net.URI;

/**
 * Provides methods for accessing global/startup configurable settings.
 * 
 */
public interface LiveChessSettings {

	/**
	 * Keys are prefixed with this interface's qualified name, e.g.
	 * com.caldetor.livechess.api.LiveChessSettings.development.
	 */
	String DEVELOPMENT = LiveChessSettings.class.getName() + ".development";
	String CLOUDURI = LiveChessSettings.class.getName() + ".clouduri";
	String UPDATEURI = LiveChessSettings.class.getName() + ".updateuri";

	URI getCloudURI();

	URI getUpdateURI();

	String getUserAgent();

	boolean isStable();

	boolean isDevelopment();

}
