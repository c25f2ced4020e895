/*
 * Grants a time-limited reward access and keeps it in sync across two stores. A granted rewarded
 * ad sets an expiration six hours ahead. That time is written to a separate expiration store and
 * to a DataStore preference, then mirrored into a state flow. The init collector reconciles the
 * two stores, publishes state and schedules a job that clears both once the time passes. Every
 * state update goes through publishState, which turns any past expiration into 0.
 */
package com.garrorel.pcradio.data.ads

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import com.garrorel.pcradio.domain.ads.PremiumPersonalizationRewardAccessRepository
import com.garrorel.pcradio.domain.ads.PremiumPersonalizationRewardAccessResult
import com.garrorel.pcradio.domain.ads.PremiumPersonalizationRewardAccessState
import com.garrorel.pcradio.domain.ads.RewardedAdFreeAccessResult
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class PremiumPersonalizationRewardAccessRepositoryImpl(
    private val dataStore: DataStore<Preferences>,
    private val scope: CoroutineScope,
    private val showRewardedAd: suspend () -> RewardedAdFreeAccessResult,
    private val expirationStore: RewardAccessExpirationStore = NoOpRewardAccessExpirationStore,
    private val wallClockMillis: () -> Long = System::currentTimeMillis
) : PremiumPersonalizationRewardAccessRepository {

    /**
     * Seeded synchronously from the expiration store, so observers get a value before the first
     * DataStore emission; an already-past expiration starts as 0.
     */
    private val stateFlow = MutableStateFlow(
        PremiumPersonalizationRewardAccessState(
            expiresAtMillis = activeExpirationOrNone(expirationStore.readExpiresAtMillis()),
            nowMillis = wallClockMillis()
        )
    )
    /**
     * Holds the one pending clear; each scheduleExpiration cancels the previous job, so only the
     * latest expiration clears anything.
     */
    private var expirationJob: Job? = null

    init {
        scope.launch {
            dataStore.data
                .map { it[EXPIRES_AT_KEY] ?: 0L }
                .distinctUntilChanged()
                .collect { expiresAtMillis ->
                    // The later of the two stored expirations wins; the DataStore copy is brought up to date.
                    val activeExpiration = maxOf(expiresAtMillis, expirationStore.readExpiresAtMillis())
                    publishState(activeExpiration)
                    scheduleExpiration(activeExpiration)
                    // Example: the DataStore holds 0 while the other store holds a future time T;
                    // state uses T and the DataStore is rewritten to T, whose re-emission gives
                    // max(T, T) = T and so stops here.
                    if (activeExpiration > expiresAtMillis) {
                        scope.launch { setExpiration(activeExpiration) }
                    }
                }
        }
    }

    override fun observeState(): Flow<PremiumPersonalizationRewardAccessState> {
        return stateFlow.asStateFlow()
    }

    override fun currentState(): PremiumPersonalizationRewardAccessState {
        // Re-publishing with the current clock makes a grant that lapsed before its clear job ran
        // read as inactive.
        publishState(stateFlow.value.expiresAtMillis)
        return stateFlow.value
    }

    override suspend fun requestAccess(): PremiumPersonalizationRewardAccessResult {
        val state = currentState()
        // An active grant returns here, before any ad is shown.
        if (state.isActive) {
            return PremiumPersonalizationRewardAccessResult.AlreadyActive(state.remainingMillis)
        }

        return when (val result = showRewardedAd()) {
            is RewardedAdFreeAccessResult.Granted -> {
                // Example: granted at 1,000 ms, the expiration is 1,000 + 21,600,000 = 21,601,000.
                val expiresAtMillis = wallClockMillis() + ACCESS_DURATION_MILLIS
                setExpiration(expiresAtMillis)
                PremiumPersonalizationRewardAccessResult.Granted(expiresAtMillis)
            }

            is RewardedAdFreeAccessResult.AlreadyActive -> {
                PremiumPersonalizationRewardAccessResult.AlreadyActive(state.remainingMillis)
            }

            RewardedAdFreeAccessResult.RewardNotEarned -> {
                PremiumPersonalizationRewardAccessResult.RewardNotEarned
            }

            RewardedAdFreeAccessResult.AdUnavailable -> {
                PremiumPersonalizationRewardAccessResult.AdUnavailable
            }
        }
    }

    /**
     * Removing the key makes the DataStore emit 0, which the init collector publishes as inactive
     * without scheduling anything.
     */
    private suspend fun clearExpiration() {
        expirationStore.clear()
        dataStore.edit { it.remove(EXPIRES_AT_KEY) }
        publishState(0L)
    }

    /**
     * The expiration store is written first, so the collector sees this value in both stores when
     * the DataStore edit emits.
     */
    private suspend fun setExpiration(expiresAtMillis: Long) {
        expirationStore.writeExpiresAtMillis(expiresAtMillis)
        dataStore.edit { it[EXPIRES_AT_KEY] = expiresAtMillis }
        publishState(expiresAtMillis)
        scheduleExpiration(expiresAtMillis)
    }

    /**
     * Any expiration not strictly after now becomes 0.
     */
    private fun publishState(expiresAtMillis: Long) {
        val nowMillis = wallClockMillis()
        stateFlow.value = PremiumPersonalizationRewardAccessState(
            expiresAtMillis = expiresAtMillis.takeIf { it > nowMillis } ?: 0L,
            nowMillis = nowMillis
        )
    }

    private fun activeExpirationOrNone(expiresAtMillis: Long): Long {
        return expiresAtMillis.takeIf { it > wallClockMillis() } ?: 0L
    }

    private fun scheduleExpiration(expiresAtMillis: Long) {
        expirationJob?.cancel()
        val delayMillis = expiresAtMillis - wallClockMillis()
        // A non-positive delay with a positive expiration means the grant has already lapsed, so
        // clearing starts at once; an expiration of 0 means nothing to clear.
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

    private companion object {
        val EXPIRES_AT_KEY = longPreferencesKey("premium_personalization_reward_expires_at")
        /**
         * Six hours is 21,600,000 ms.
         */
        val ACCESS_DURATION_MILLIS = TimeUnit.HOURS.toMillis(6)
    }
}
