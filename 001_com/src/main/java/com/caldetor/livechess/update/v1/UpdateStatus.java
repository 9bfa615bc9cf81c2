/*
 * Describes an available update: information and download addresses, an optional image for
 * automatic updating, and display size and interval values, plus factories for the SHA-256 digest
 * and the RSA signature objects used to sign and check update files.
 */
package com.caldetor.livechess.update.v1;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;

public class UpdateStatus extends UpdateImage {
	public String url;
	public String download;
	public UpdateImage autoUpdate;
	public int height = 800;
	public int width = 700;
	public int interval = 168;

	public String getInfoURL() {
		return url;
	}

	public String getDownloadURL() {
		return download;
	}

	public static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public static Signature newSignature() {
		try {
			Signature retv = Signature.getInstance("SHA256WithRSA");
			// Verifies against the public key held by UpdateSignature, which triggers that key's
			// one-time load.
			retv.initVerify(UpdateSignature.PUBLICKEY);
			return retv;
		} catch (NoSuchAlgorithmException | InvalidKeyException e) {
			throw new RuntimeException(e);
		}
	}

	public static Signature newSignature(RSAPrivateKey key) {
		try {
			Signature retv = Signature.getInstance("SHA256WithRSA");
			retv.initSign(key);
			return retv;
		} catch (NoSuchAlgorithmException | InvalidKeyException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * True gives release/snapshot.json and false gives release/livechess-2.json.
	 */
	public static String path(boolean snapshot) {
		return "release/" + (snapshot ? "snapshot.json" : "livechess-2.json");
	}
}
