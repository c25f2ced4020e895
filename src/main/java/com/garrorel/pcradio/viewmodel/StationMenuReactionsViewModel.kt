/*
 * Loads and submits votes for one station's reactions and exposes the result as a single
 * StateFlow. Loading starts at construction and can be rerun through reload, and only one load
 * runs at a time. Voting needs an already loaded reaction and is blocked while a vote is in
 * flight. Both paths wrap the use case in a 20-second timeout and treat timeouts and errors as
 * failures. They rethrow any other cancellation so that viewModelScope teardown still stops them.
 * Ids that are not positive, and user-station player ids, never reach the use cases.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garrorel.pcradio.domain.station.GetStationReactionsUseCase
import com.garrorel.pcradio.domain.station.StationVoteLimitedException
import com.garrorel.pcradio.domain.station.VoteForStationUseCase
import com.garrorel.pcradio.domain.userstations.UserStationPlaybackIds

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class StationMenuReactionsViewModel(
    private val stationId: Int,
    private val read: GetStationReactionsUseCase,
    private val submit: VoteForStationUseCase,
) : ViewModel() {
    /**
     * Starts with loading = true, so observers see a loading state before the first load coroutine
     * runs.
     */
    private val mutableState = MutableStateFlow(StationMenuReactionsState())
    val state: StateFlow<StationMenuReactionsState> = mutableState.asStateFlow()
    /**
     * Lets reload ignore repeated calls while a load is still active; vote does not use it.
     */
    private var loadJob: Job? = null

    init { reload() }

    fun clearNotice() { mutableState.value = mutableState.value.copy(notice = null) }

    fun reload() {
        if (loadJob?.isActive == true) return
        // These ids have nothing to fetch, so the state resets to defaults with loading turned
        // off.
        if (stationId <= 0 || UserStationPlaybackIds.isUserStationPlayerId(stationId)) {
            mutableState.value = StationMenuReactionsState(loading = false)
            return
        }
        loadJob = viewModelScope.launch {
            // Any earlier reaction stays visible while reloading; only the failed flag is cleared.
            mutableState.value = mutableState.value.copy(loading = true, failed = false)
            try {
                val reaction = withTimeout(StationMenuReactionsLoadTimeoutMillis) { read(stationId).getOrThrow() }
                // Success replaces the whole state with defaults plus the new reaction, which
                // clears failed and any notice.
                mutableState.value = StationMenuReactionsState(reaction = reaction, loading = false)
            } catch (e: Exception) {
                // A timeout counts as a failure; any other cancellation propagates.
                if (e is CancellationException && e !is TimeoutCancellationException) throw e
                // On failure the previous reaction is kept and only the flags change.
                mutableState.value = mutableState.value.copy(loading = false, failed = true)
            }
        }
    }

    fun vote(liked: Boolean) {
        val current = mutableState.value
        // A vote before a successful load is ignored, and the submitting flag drops repeated taps.
        if (current.submitting || current.reaction == null || stationId <= 0 || UserStationPlaybackIds.isUserStationPlayerId(stationId)) return
        // This is set synchronously before the launch, so a second call made at once already sees
        // submitting = true.
        mutableState.value = current.copy(submitting = true, notice = null)
        viewModelScope.launch {
            try {
                val reaction = withTimeout(StationMenuReactionsLoadTimeoutMillis) { submit(stationId, liked).getOrThrow() }
                // An applied value of null never counts as limited. For example, applied = false
                // with canVoteToday = true and an unlisted code is not limited.
                val limited = reaction.responseCode in setOf("vote_already_set", "vote_rate_limited") || (reaction.applied == false && !reaction.canVoteToday)
                // Limited is checked before Success, so a response with code "vote_already_set"
                // and applied = true still shows Limited.
                mutableState.value = mutableState.value.copy(reaction = reaction, submitting = false, notice = when { limited -> StationVoteNotice.Limited; reaction.applied == true || reaction.responseCode == "vote_applied" -> StationVoteNotice.Success; else -> null })
            } catch (throwable: Exception) {
                // A timeout counts as a failure; any other cancellation propagates.
                if (throwable is CancellationException && throwable !is TimeoutCancellationException) throw throwable
                // The reaction is left unchanged. A timeout or any error other than
                // StationVoteLimitedException yields Failed.
                mutableState.value = mutableState.value.copy(submitting = false, notice = if (throwable is StationVoteLimitedException) StationVoteNotice.Limited else StationVoteNotice.Failed)
            }
        }
    }
}

/**
 * Twenty seconds, shared by both the load and the vote requests.
 */
private const val StationMenuReactionsLoadTimeoutMillis = 20_000L
