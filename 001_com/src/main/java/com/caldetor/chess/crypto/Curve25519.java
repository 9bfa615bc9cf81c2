package com.caldetor.chess.crypto;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.NamedParameterSpec;
import java.security.spec.XECPrivateKeySpec;
import java.security.spec.XECPublicKeySpec;

import javax.crypto.KeyAgreement;

/**
 * X25519 (RFC 7748) on 32-byte little-endian keys, done by the JDK's XDH provider.
 */
public final class Curve25519 {

	private static final byte[] BASE = new byte[32];
	static {
		BASE[0] = 9;
	}

	private Curve25519() {
	}

	/**
	 * Clamps the private key k in place and writes its public key to P. No signing key is made, so
	 * s is not written.
	 */
	public static void keygen(byte[] P, byte[] s, byte[] k) {
		k[0] &= (byte) 248;
		k[31] &= 127;
		k[31] |= 64;
		curve(P, k, BASE);
	}

	/**
	 * Writes to Z the shared secret of private key k and public key P.
	 */
	public static void curve(byte[] Z, byte[] k, byte[] P) {
		try {
			KeyFactory kf = KeyFactory.getInstance("XDH");
			byte[] u = P.clone();
			u[31] &= 0x7f;
			for (int i = 0, j = u.length - 1; i < j; i++, j--) {
				byte t = u[i];
				u[i] = u[j];
				u[j] = t;
			}
			PublicKey pub = kf.generatePublic(new XECPublicKeySpec(NamedParameterSpec.X25519, new BigInteger(1, u)));
			PrivateKey priv = kf.generatePrivate(new XECPrivateKeySpec(NamedParameterSpec.X25519, k.clone()));
			KeyAgreement ka = KeyAgreement.getInstance("X25519");
			ka.init(priv);
			ka.doPhase(pub, true);
			System.arraycopy(ka.generateSecret(), 0, Z, 0, 32);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
