/*
 * Holds the HTTP header names used for the cloud link, plus a helper that hashes a key followed by
 * a message with SHA-1 and returns the 20-byte digest as Base64 text.
 */
package com.caldetor.livechess.cloud;

import java.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CloudUtil {

	public static final String CLOUD_DH_HEADER = "X-LiveChess-DH";
	public static final String CLOUD_HMAC_HEADER = "X-LiveChess-HMAC";
	public static final String CLOUD_TIME_HEADER = "X-LiveChess-TIME";
	public static final String CLOUD_SESSION_HEADER = "X-LiveChess-SESSION";
	public static final String CLOUD_TIME_DRIFT = "X-LiveChess-DRIFT";

	public static String hmac(byte[] key, byte[] message) {
		MessageDigest d;
		try {
			d = MessageDigest.getInstance("SHA1");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		// Key bytes go into the digest before message bytes, so swapping the arguments changes the
		// result.
		d.update(key);
		d.update(message);
		return Base64.getEncoder().encodeToString(d.digest());
	}

}
