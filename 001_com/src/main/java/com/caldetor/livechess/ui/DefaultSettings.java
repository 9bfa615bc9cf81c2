/*
 * Builds the runtime settings once from the release and the module context: the HTTP user agent,
 * the stable and development flags, and the cloud and update URIs. Context properties override the
 * defaults.
 */
package com.caldetor.livechess.ui;

import com.caldetor.livechess.api.LiveChessSettings;
import com.caldetor.livechess.update.v1.UpdateStatus;
import com.caldetor.platform.ModuleContext;
import com.caldetor.platform.OSType;

import java.net.URI;

public class DefaultSettings implements LiveChessSettings {

	private static final URI DEFAULTCLOUDURI = URI.create("http://lookup.boardservice.example");

	private String useragent;
	private boolean stable;
	private boolean development;
	private URI cloudURI;
	private URI updateURI;

	public DefaultSettings(ModuleRelease release, ModuleContext context) {

		// Combines the release version, OS arch, OS name and version, and the Java vendor and
		// version, in that order.
		useragent = "LiveChess/" + release.getFullVersion() + " (" + OSType.ARCH + ';' + OSType.OS + '/' + OSType.VERSION + ';' + System.getProperty("java.vendor") + '/' + System.getProperty("java.version") + ')';
		stable = !release.isSnapshot();
		development = context.getProperty(DEVELOPMENT, false);
		cloudURI = context.getProperty(CLOUDURI, DEFAULTCLOUDURI);
		// The base update URI comes from the property or the release; the status path is then
		// resolved against it, and that path differs for snapshot builds.
		updateURI = context.getProperty(UPDATEURI, release.getUpdateURI()).resolve(UpdateStatus.path(release.isSnapshot()));
	}

	@Override
	public URI getCloudURI() {
		return cloudURI;
	}

	@Override
	public URI getUpdateURI() {
		return updateURI;
	}

	@Override
	public String getUserAgent() {
		return useragent;
	}

	@Override
	public boolean isStable() {
		return stable;
	}

	@Override
	public boolean isDevelopment() {
		return development;
	}
	
}
