/*
 * Carries an update's signature and digest bytes and loads, once per class, the RSA public key
 * that signatures are checked against.
 */
package com.caldetor.livechess.update.v1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public class UpdateSignature {
	public static final PublicKey PUBLICKEY = init();

	private static PublicKey init() {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// The resource is resolved relative to UpdateStatus, so it must sit in this package.
			try (InputStream is = UpdateStatus.class.getResourceAsStream("public.b64")) {
				for (;;) {
					int n = is.read(buffer);
					if (n < 0) {
						break;
					}
					bos.write(buffer, 0, n);
				}
			}
			// The MIME decoder tolerates line breaks; the decoded bytes must be an X.509-encoded
			// RSA key.
			buffer = Base64.getMimeDecoder().decode(bos.toByteArray());
			KeyFactory factory = KeyFactory.getInstance("RSA");
			return factory.generatePublic(new X509EncodedKeySpec(buffer));
		} catch (IOException | NoSuchAlgorithmException | InvalidKeySpecException ex) {
			// Thrown during class initialization, leaving the class unusable.
			throw new RuntimeException(ex);
		}
	}

	public byte[] signature;
	public byte[] digest;

	public byte[] getSignature() {
		return signature;
	}

	public byte[] getDigest() {
		return digest;
	}
}
