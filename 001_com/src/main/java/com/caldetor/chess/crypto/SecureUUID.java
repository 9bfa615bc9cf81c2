package com.caldetor.chess.crypto;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * SecureUUID is a UUID that is made up from a private and a public key
 * 
 * The UUID is derived from a SHA-256 digest of the public key, with the version 4 and IETF
 * variant bits set.
 */
public final class SecureUUID {
	private UUID uuid;

	private byte[] priv;
	private byte[] publ;
	
	/**
	 * generate Elliptic-Curve Diffie-Hellman (ECDH) shared secret, salted and hashed
	 * with SHA-256 for the given number of rounds
	 */
	public static byte[] secret(byte[] pub, byte[] priv, byte[] salt, int rounds) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-256");
		} catch(NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		
		// Buffer layout is [digest slot | salt | shared key]. On the first round the digest slot
		// is still zero.
		int pos = md.getDigestLength();
		byte[] secret = new byte[32];
		
		Curve25519.curve(secret, priv, pub);						// generate private shared key
		byte[] buffer = new byte[secret.length+salt.length+pos];	// digest, salt and shared key
		
		System.arraycopy(salt, 0, buffer, pos, salt.length);
		pos += salt.length;
		
		System.arraycopy(secret, 0, buffer, pos, secret.length);

		md.update(buffer);											
		//iterate the common property
		for(int i=1; i<rounds; i++) {
			// digest() also resets md, so the next update starts a fresh hash.
			byte[] digest = md.digest();							// previous round's digest
			System.arraycopy(digest, 0, buffer, 0, digest.length);	// we will copy into the lower part of the buffer, leaving salt and key in the higher part
			md.update(buffer);
		}
		
		return md.digest();
	}
	
	public static UUID uuid(byte[] arr) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-256");
		} catch(NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}

		md.update(arr);

		//just create two 64 bit numbers out of it
		byte[] digest = md.digest();

		ByteBuffer buffer = ByteBuffer.wrap(digest);
		long msb = 0, lsb = 0;
		// A 32-byte digest runs this loop three times, XOR-ing bytes 0..23 into msb. The last 8
		// bytes then become lsb.
		while(buffer.remaining()>8) {
			msb = msb ^ buffer.getLong();
		}
		
		lsb = buffer.getLong();
		    
	    // Keeps the low 62 bits. The top two bits become 10.
	    lsb &= 0x3fffffffffffffffl; /* clear variant                        */  
	    lsb |= 0x8000000000000000l; /* set to IETF variant                  */  

	    
	    // Bits 12..15 of msb hold the version nibble.
	    msb &= 0xffffffffffff0fffl; /* clear version                        */  
	    msb |= 0x0000000000004000l; /* set to version 4                     */      

		return new UUID(msb, lsb);
	}
	
	/**
	 * Both keys must be exactly 32 bytes. The arrays are cloned, so later changes by the caller
	 * don't affect this instance.
	 */
	public SecureUUID(byte[] priv, byte[] publ) {
		if (priv.length!=32 || publ.length!=32) {
			throw new IllegalArgumentException();
		}
		
		this.priv = priv.clone();
		this.publ = publ.clone();
		
		this.uuid = uuid(this.publ);
	}
	
	//create new secure uuid
	public SecureUUID() {
		// A new private key from SecureRandom, with the public key derived from it.
		priv = SecureRandom.getSeed(32);
		publ = new byte[32];
		Curve25519.keygen(publ, null, priv);
		uuid = uuid(publ);
	}
	
	public UUID getUUID() {
		return uuid;
	}
	
	public byte[] getPrivate() {
		return priv;
	}
	
	public byte[] getPublic() {
		return publ;
	}
	
	/**
	 * True only when pub hashes to exactly this UUID.
	 */
	public static boolean verify(byte[] pub, UUID uuid) {
		return uuid(pub).equals(uuid);
	}

	/**
	 * @see SecureUUID#secret
	 */
	public byte[] session(byte[] pub, byte[] salt, int rounds) {
		return secret(pub, priv, salt, rounds);
	}
	
	@Override
	public int hashCode() {
		return uuid.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj==this) {
			return true;
		}

		if (obj instanceof SecureUUID) {
			return uuid.equals(((SecureUUID) obj).uuid);
		}
		
		return false;	
	}
	
	@Override
	public String toString() {
		return uuid.toString();
	}
}
