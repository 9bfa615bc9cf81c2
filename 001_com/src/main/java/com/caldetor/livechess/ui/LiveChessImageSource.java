/*
 * Supplies an update image as a module source. The signature JSON is read from the profile's
 * signature URI with Jackson on first use and then cached. That signature is passed to the signed
 * stream that reads the image. The stream length is recorded so size() can report it.
 */
package com.caldetor.livechess.ui;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.caldetor.liveches.update.DefaultURIInputStream;
import com.caldetor.liveches.update.SignedURIInputStream;
import com.caldetor.liveches.update.URIInputStream;
import com.caldetor.livechess.api.LiveChessSettings;
import com.caldetor.livechess.update.v1.UpdateProfile;
import com.caldetor.livechess.update.v1.UpdateSignature;
import com.caldetor.platform.ModuleSource;

import java.io.IOException;
import java.net.MalformedURLException;

public class LiveChessImageSource implements ModuleSource {

	private UpdateProfile profile;
	private LiveChessSettings settings;
	private int length;
	private UpdateSignature signature;

	public LiveChessImageSource(UpdateProfile profile, LiveChessSettings settings) {
		this.profile = profile;
		this.settings = settings;
	}

	@Override
	public URIInputStream getInputStream(boolean enforceChecks) throws IOException {
		URIInputStream is = new SignedURIInputStream(profile, settings.getUserAgent(), signature());
		// size() returns 0 until this method has opened a stream.
		length = is.length() ;
		return is;
	}

	public int size() {
		return length;
	}

	public UpdateSignature signature() throws MalformedURLException, IOException {
		// Only the first successful call downloads the signature; a failed read leaves it null, so
		// the next call tries again.
		if (signature == null) {
			try (URIInputStream sis = new DefaultURIInputStream(profile.getSignatureURI(), settings.getUserAgent())) {
				ObjectMapper mapper = new ObjectMapper();
				signature = mapper.readValue(sis, UpdateSignature.class);
			}
		}
		return signature;
	}

	public byte[] digest() {
		try {
			return signature().getDigest();
		} catch (IOException e) {
			// An unreadable signature gives null instead of an exception.
			return null;
		}
	}

	@Override
	public String toString() {
		// Reported as the image URI, not as the signature URI.
		return profile.getImageURI().toString();
	}

}
