/*
 * Satisfies RewardAccessExpirationStore with no storage behind it, so a written expiry is never
 * read back.
 */
package com.garrorel.pcradio.data.ads

/**
 * Keeps nothing: reads always return 0, and writes and clear have no effect.
 */
object NoOpRewardAccessExpirationStore : RewardAccessExpirationStore {
    override fun readExpiresAtMillis(): Long = 0L

    override fun writeExpiresAtMillis(expiresAtMillis: Long) {
    }

    override fun clear() {
        // Nothing to remove.
    }
}
