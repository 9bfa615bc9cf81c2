package com.caldetor.data;

/**
 * Secret holder for sub-classes of {@link DataOwner}. This interface
 * indicates that a {@link DataOwner} subclass contains a {@link DataSecret}
 * for Diffie-Hellman data transmit.
 *
 */
public interface DataSecretOwner {
    /**
     * Get the {@link DataSecret}
     */
    DataSecret getSecret();
}
