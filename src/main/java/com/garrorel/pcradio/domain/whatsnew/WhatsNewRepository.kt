/*
 * Loads the WhatsNewRelease entries in one suspending call.
 */
package com.garrorel.pcradio.domain.whatsnew

/**
 * The checked XML parser exceptions reach callers unchanged.
 */
interface WhatsNewRepository {
    suspend fun getReleases(): List<WhatsNewRelease>
}
