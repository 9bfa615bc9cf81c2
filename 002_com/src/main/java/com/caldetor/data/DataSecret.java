package com.caldetor.data;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;
import java.util.UUID;

/**
 * Diffie-Hellman secret with its public and private keys.
 * 
 */
public class DataSecret {
    public static final BigInteger G = new BigInteger("1slwxnh71oca5nbp3rqbeflov3zx66553za0etn4purpm4780fvljq9yqyaeorqbxzrsiw117ybin5s1q4f45v400hawdb2c1jzvpgn14x2ri6triy0c17q41ddscjselj28izhf4ig96c5en9xif9w1pqfhx6edh2vgyaa9zn8bxy8x9947x5vd6v0sph88bu9ff0b", 36);
    public static final BigInteger P = new BigInteger("2gxevlj8m0rit8ib7e4q72pfc8dek7uc5vrwd746sw93s47c0jnlmx1xh3n12m5sxi3vdaylj5b8ub37xqm55pbczwbo3yncto5xn5ygdsadhdhds4ky7o6q05mu5rke6p7vq4yyfh7qc652in4dh0ls1r7zbe0twjadulebb1z1y5qxqdamuel5s6y89wn4vckz31z", 36);

    /**
     * One shared SecureRandom serves every key and exponent drawn here.
     */
    private static final Random random = new SecureRandom();

    private byte[] secret = new byte[16];
    private BigInteger pub;
    private BigInteger priv;
    private UUID uuid;

    /**
     * Generate a secret and the public key to share using Diffie-Hellman key exchange.
     */
    public DataSecret() {
        // 16 random bytes give a non-negative 128-bit private exponent. Results of 0 or 1 are
        // rejected because they would give a trivial public key, so the loop draws again.
        do {
            random.nextBytes(secret);
            priv = new BigInteger(1, secret);
            pub = G.modPow(priv, P);
        } while (pub.compareTo(BigInteger.ONE) <= 0); // public key must be greater than one
    }

    /**
     * Recreate a secret from a known private key. From the private key we can
     * derive the public key.
     * @param secret Private key
     */
    public DataSecret(byte[] secret) {
        // The caller's array is cloned, so later changes to it leave this key unaffected. No
        // public-key check is made here, unlike in the random constructor.
        this.secret = secret.clone();
        priv = new BigInteger(1, secret);
        pub = G.modPow(priv, P);
    }

    /**
     * Get the public key. The public key can be shared and used
     * to generate a shared key for private communication with this object.
     */
    public BigInteger getPublic() {
        return pub;
    }

    /**
     * Get the private key.
     */
    public BigInteger getPrivate() {
        return priv;
    }

    /**
     * Generate a UUID based on the public key.
     * @return UUID
     */
    public UUID getUuid() {
        // Computed lazily and cached, since hashing the public key is not free.
        if (uuid != null) return uuid;
        return uuid = uuid(pub);
    }

    /**
     * Generate a UUID based on an arbitrary number.
     * @param pub Arbitrary number
     * @return UUID
     */
    public static UUID uuid(BigInteger pub) {
        byte[] digest = digest(pub);
        ByteBuffer buffer = ByteBuffer.wrap(digest);
        // The first 16 bytes of the 20-byte SHA-1 digest become the UUID. The mask clears bits
        // 12-15 of the high long and sets bit 14, so version() reports 4.
        return new UUID((buffer.getLong() &~ 0x0000f000) | 0x00004000, buffer.getLong());
    }

    /**
     * Create a random 128bit big integer.
     * @return Random big integer
     */
    public static BigInteger random() {
        // Signum 1 keeps the value non-negative, in the range 0 to 2^128 - 1.
        byte[] retv = new byte[16];
        random.nextBytes(retv);
        return new BigInteger(1, retv);
    }

    private static byte[] digest(BigInteger number) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this branch is not expected to run.
            throw new RuntimeException(e); // There must be a SHA1 algrithm
        }
        // toByteArray is two's complement and may carry a leading zero byte. Both sides must hash
        // the same form to agree.
        md.update(number.toByteArray());
        return md.digest();
    }

    /**
     * Get the raw secret bytes the private key is built from.
     */
    public byte[] getSecret() {
        // Returns the stored array itself, not a copy.
        return secret;
    }

    /**
     * Generate a public key for the given exponent.
     * @return Arbitrary public value.
     */
    public static BigInteger dh(BigInteger exp) {
        return G.modPow(exp, P);
    }

    /**
     * Get the session secret from the private key and the given challenge.
     * @param challenge Challenge for the secret session
     * @return Secret session
     */
    public byte[] getSessionSecret(BigInteger challenge) {
        return getSessionSecret(challenge, priv);
    }

    /**
     * Generate a secret session using an arbitrary key and exponent. This is used by clients to
     * generate a secret using their private key and the public key of the server.
     * @param base Remote public number
     * @param exp Local private number
     * @return Secret session
     */
    public static byte[] getSessionSecret(BigInteger base, BigInteger exp) {
        // Both sides reach the same value because (G^a)^b = (G^b)^a mod P. The 20-byte SHA-1 of
        // that value is the session secret.
        return digest(base.modPow(exp, P));
    }

    /**
     * Generate a new secret from an arbitrary public number.
     * @param pub Arbitrary public number
     * @return Private key in response from the arbitrary public number.
     */
    public static BigInteger generateSecret(BigInteger pub) {
        byte[] secret = new byte[16];
        BigInteger exp;
        BigInteger test;
        if (pub.mod(P).compareTo(BigInteger.ONE) <= 0) {
            throw new IllegalArgumentException("Public number must not be 0 or 1 modulo P");
        }
        // Exponents are redrawn until the shared value is greater than one, so a response never
        // yields 0 or 1.
        do {
            random.nextBytes(secret);
            exp = new BigInteger(1, secret);
            test = pub.modPow(exp, P);
        } while (test.compareTo(BigInteger.ONE) <= 0); // All shared secret responses must be greater than one
        return exp;
    }

    /**
     * Generate G and P using 1024 bit safe primes.
     */
    private static void generate() {
        BigInteger a = safePrime(1024);
        BigInteger b = safePrime(1024);
        if (a.compareTo(b) < 0) {
            System.out.println(a.toString(36));
            System.out.println(b.toString(36));
        } else {
            System.out.println(b.toString(36));
            System.out.println(a.toString(36));
        }
    }

    private static BigInteger safePrime(int bits) {
        SecureRandom rnd = new SecureRandom();
        BigInteger two = new BigInteger("2");
        BigInteger retv;
        for (;;) 
        {
            retv = new BigInteger(bits, 1000, rnd);
            retv = retv.multiply(two).add(BigInteger.ONE);
            if (retv.isProbablePrime(1000)) break;
        }
        return retv;
    }
}
