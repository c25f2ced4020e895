/*
 * Saves the player snapshot and reads it back, either observed or fetched once; both reads may
 * give null.
 */
package com.garrorel.pcradio.domain.player

import kotlinx.coroutines.flow.Flow

interface PlayerPlaybackStateRepository {
    fun observeSnapshot(): Flow<PlayerPlaybackSnapshot?>

    suspend fun getSnapshot(): PlayerPlaybackSnapshot?

    suspend fun saveSnapshot(snapshot: PlayerPlaybackSnapshot)
}
