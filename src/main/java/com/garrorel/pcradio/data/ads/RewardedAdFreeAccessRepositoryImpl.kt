/*
 * Keeps a time-limited ad-free access grant earned by watching a rewarded ad, storing its expiry
 * timestamp in both a Preferences DataStore and a separate expiration store. State is exposed as a
 * StateFlow built from the expiry and the current wall clock, and any expiry not in the future is
 * published as 0. A collector started at construction reconciles the two stores, publishes state
 * and schedules a timer. requestAccess shows the ad and, on a grant, writes an expiry thirty
 * minutes ahead. When the timer fires, both stores are cleared and 0 is published.
 */
package com.garrorel.pcradio.data.ads

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import com.garrorel.pcradio.domain.ads.RewardedAdFreeAccessRepository
import com.garrorel.pcradio.domain.ads.RewardedAdFreeAccessResult
import com.garrorel.pcradio.domain.ads.RewardedAdFreeAccessState
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class RewardedAdFreeAccessRepositoryImpl(
    private val dataStore: DataStore<Preferences>,
    private val scope: CoroutineScope,
    private val showRewardedAd: suspend () -> RewardedAdFreeAccessResult,
    private val expirationStore: RewardAccessExpirationStore = NoOpRewardAccessExpirationStore,
    private val wallClockMillis: () -> Long = { System.currentTimeMillis() },
) : RewardedAdFreeAccessRepository {
    // Seeded synchronously from the expiration store so observers get a value before the DataStore
    // collector first emits.
    private val stateFlow = MutableStateFlow(
        RewardedAdFreeAccessState(
            expiresAtMillis = activeExpirationOrNone(expirationStore.readExpiresAtMillis()),
            nowMillis = wallClockMillis()
        )
    )
    // Holds only the latest expiry timer, so an earlier timer cannot clear a newer grant.
    private var expirationJob: Job? = null

    init {
        // Uses the later of the DataStore and expiration-store values and writes it back if DataStore lags behind.
        scope.launch {
            dataStore.data
                .map { it[EXPIRES_AT_KEY] ?: 0L }
                .distinctUntilChanged()
                .collect { storedExpiresAt ->
                    val expiresAt = max(
                        storedExpiresAt,
                        expirationStore.readExpiresAtMillis()
                    )
                    publishState(expiresAt)
                    scheduleExpiration(expiresAt)

                    // The write-back edits DataStore, which re-emits the same value; the stored
                    // value then equals the maximum, so the write is not repeated.
                    if (expiresAt > storedExpiresAt) {
                        scope.launch {
                            setExpiration(expiresAt)
                        }
                    }
                }
        }
    }

    override fun observeState(): Flow<RewardedAdFreeAccessState> = stateFlow.asStateFlow()

    override fun currentState(): RewardedAdFreeAccessState {
        // Republishes with a fresh clock reading, so an expiry that has passed since the last
        // publish shows as inactive here.
        publishState(stateFlow.value.expiresAtMillis)
        return stateFlow.value
    }

    override suspend fun requestAccess(): RewardedAdFreeAccessResult {
        val currentState = currentState()
        if (currentState.isActive) {
            return RewardedAdFreeAccessResult.AlreadyActive(currentState.remainingMillis)
        }

        return when (val result = showRewardedAd()) {
            is RewardedAdFreeAccessResult.Granted -> {
                // The Granted returned by the ad is replaced with one carrying this computed
                // expiry, e.g. now 1_000_000 gives 2_800_000.
                val expiresAt = wallClockMillis() + ACCESS_DURATION_MILLIS
                setExpiration(expiresAt)
                RewardedAdFreeAccessResult.Granted(expiresAt)
            }

            is RewardedAdFreeAccessResult.AlreadyActive,
            RewardedAdFreeAccessResult.AdUnavailable,
            RewardedAdFreeAccessResult.RewardNotEarned -> result
        }
    }

    // Writes the expiration store before DataStore, so the collector's maximum already includes
    // the new value when the DataStore edit re-emits.
    private suspend fun setExpiration(expiresAtMillis: Long) {
        expirationStore.writeExpiresAtMillis(expiresAtMillis)
        dataStore.edit { settings ->
            settings[EXPIRES_AT_KEY] = expiresAtMillis
        }
        publishState(expiresAtMillis)
        scheduleExpiration(expiresAtMillis)
    }

    private fun scheduleExpiration(expiresAtMillis: Long) {
        expirationJob?.cancel()

        val delayMillis = expiresAtMillis - wallClockMillis()
        // A past nonzero expiry, e.g. one stored before a restart, is cleared at once. A value of
        // 0 means no grant and needs no clearing.
        if (delayMillis <= 0L) {
            if (expiresAtMillis > 0L) {
                scope.launch { clearExpiration() }
            }
            return
        }

        expirationJob = scope.launch {
            delay(delayMillis)
            clearExpiration()
        }
    }

    // Called when the timer fires, after the stored expiry has passed.
    private suspend fun clearExpiration() {
        expirationStore.clear()
        dataStore.edit { settings ->
            settings.remove(EXPIRES_AT_KEY)
        }
        publishState(0L)
    }

    private fun publishState(expiresAtMillis: Long) {
        val nowMillis = wallClockMillis()
        stateFlow.value = RewardedAdFreeAccessState(
            expiresAtMillis = expiresAtMillis.takeIf { it > nowMillis } ?: 0L,
            nowMillis = nowMillis
        )
    }

    // Uses the same clamp as publishState and is used only for the initial state.
    private fun activeExpirationOrNone(expiresAtMillis: Long): Long =
        expiresAtMillis.takeIf { it > wallClockMillis() } ?: 0L

    companion object {
        private val EXPIRES_AT_KEY = longPreferencesKey("rewarded_ad_free_access_expires_at")
        private val ACCESS_DURATION_MILLIS = TimeUnit.MINUTES.toMillis(30)
    }
}
