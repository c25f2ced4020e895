/*
 * Looks up an artwork URL for a track query; a successful result may still hold null.
 */
package com.garrorel.pcradio.domain.player

interface TrackArtworkRepository {
    /** Takes the query as given and does no cleaning itself. */
    suspend fun fetchArtworkUrl(query: String): Result<String?>
}
