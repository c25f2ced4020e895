/*
 * Stores nothing: every read returns zero, and writes and clears are discarded, so a written
 * expiry never comes back.
 */
package com.garrorel.pcradio.data.ads;

public final class NoOpRewardAccessExpirationStore implements RewardAccessExpirationStore {
    public static final NoOpRewardAccessExpirationStore INSTANCE = new NoOpRewardAccessExpirationStore();

    @Override
    public long readExpiresAtMillis() {
        return 0L;
    }

    @Override
    public void writeExpiresAtMillis(long expiresAtMillis) {
    }

    @Override
    public void clear() {
        // Nothing to remove.
    }
}
