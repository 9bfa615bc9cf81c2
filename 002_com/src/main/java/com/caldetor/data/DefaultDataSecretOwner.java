/*
 * Owner whose identity comes from a Diffie-Hellman DataSecret, so its UUID is hashed from the
 * public key and the same secret bytes give the same UUID. It is built either from known
 * private-key bytes or from a freshly generated secret.
 */
package com.caldetor.data;

import java.util.UUID;

public class DefaultDataSecretOwner extends AbstractDataOwner implements DataSecretOwner {
    private DataSecret secret;

    public DefaultDataSecretOwner(byte[] secret)
    {
        this.secret = new DataSecret(secret);
    }

    public DefaultDataSecretOwner(byte[] secret, long version)
    {
        super(version);
        this.secret = new DataSecret(secret);
    }

    public DefaultDataSecretOwner()
    {
        secret = new DataSecret();
    }

    public DataSecret getSecret() {
        return secret;
    }

    public UUID getUuid() {
        return secret.getUuid();
    }
}
