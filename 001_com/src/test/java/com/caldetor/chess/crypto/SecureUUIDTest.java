/*
 * Checks SecureUUID key agreement and the Curve25519 code under it: two instances derive equal
 * session bytes from each other's public keys for the same salt and third argument, and fixed
 * vectors pin key generation and the shared-secret step.
 */
package com.caldetor.chess.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class SecureUUIDTest {

	@Test
	void bothSidesDeriveTheSameSessionKey() {
		SecureUUID a = new SecureUUID();
		SecureUUID b = new SecureUUID();
		byte[] salt = { 1, 2, 3 };
		assertArrayEquals(a.session(b.getPublic(), salt, 3), b.session(a.getPublic(), salt, 3));
		// A different peer key under the same salt and argument must give different bytes, so the
		// match above is not a constant.
		assertFalse(Arrays.equals(a.session(b.getPublic(), salt, 3), a.session(new SecureUUID().getPublic(), salt, 3)));
		assertTrue(SecureUUID.verify(a.getPublic(), a.getUUID()));
	}

	@Test
	void keysFollowX25519() {
		// RFC 7748, section 6.1
		HexFormat hex = HexFormat.of();
		byte[] alice = hex.parseHex("77076d0a7318a57d3c16c17251b26645df4c2f87ebc0992ab177fba51db92c2a");
		byte[] bobPublic = hex.parseHex("de9edb7d7b7dc1b4d35b61c2ece435373f8343c85b78674dadfc7e146f882b4f");
		byte[] alicePublic = new byte[32];
		// keygen fills alicePublic from the private scalar, and curve combines that scalar with
		// Bob's public key; both results are compared with the expected arrays.
		Curve25519.keygen(alicePublic, null, alice);
		assertArrayEquals(hex.parseHex("8520f0098930a754748b7ddcb43ef75a0dbf3a0d26381af4eba4a98eaa9b4e6a"), alicePublic);
		byte[] shared = new byte[32];
		Curve25519.curve(shared, alice, bobPublic);
		assertArrayEquals(hex.parseHex("4a5d9d5ba4ce2de1728e3bf480350f25e07e21c947d19e3376f09b3c1e161742"), shared);
	}
}
