/*
 * Holds the values that make up InAppReviewPromptState and streams them through observeState. Each
 * suspending call changes one value, and observers see the result as a new state.
 */
package com.garrorel.pcradio.domain.review

import kotlinx.coroutines.flow.Flow

interface InAppReviewPromptRepository {
    fun observeState(): Flow<InAppReviewPromptState>

    /**
     * Takes a duration, unlike the timestamp setters.
     */
    suspend fun addListeningDurationMs(durationMs: Long)

    suspend fun incrementStationSwitchCount()

    /**
     * Takes an absolute timestamp in milliseconds, unlike the duration passed to
     * addListeningDurationMs.
     */
    suspend fun setDeferredUntilMs(timestampMs: Long)

    /**
     * These flag setters take no value, and the interface offers no way to clear them.
     */
    suspend fun setHasFavoriteAction()

    suspend fun setInstallTimeMsIfMissing(installTimeMs: Long)

    suspend fun setLastPromptShownAtMs(timestampMs: Long)

    suspend fun setReviewFlowLaunched()
}
