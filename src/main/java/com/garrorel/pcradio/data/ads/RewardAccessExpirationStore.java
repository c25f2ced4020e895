/*
 * Persists one expiry time in milliseconds, which can be read, overwritten or cleared.
 */
package com.garrorel.pcradio.data.ads;

public interface RewardAccessExpirationStore {
    public long readExpiresAtMillis();

    public void writeExpiresAtMillis(long expiresAtMillis);

    public void clear();
}
