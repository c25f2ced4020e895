/*
 * Keeps the player carousel's paged station list in a StateFlow and drives its loading. refresh
 * rebuilds the list when the country, language, source or playback context changes, and loadMore
 * fetches pages under a timeout. locateStation keeps fetching, within a page budget, until a
 * wanted station appears. A generation counter, bumped on each accepted refresh, lets results of
 * older requests be dropped, and selections are ignored until the list matches the current
 * playback context.
 */
package com.garrorel.pcradio.ui.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.domain.player.GetPlayerCarouselPageUseCase
import com.garrorel.pcradio.domain.player.PlaybackNavigationContext
import com.garrorel.pcradio.domain.player.PlaybackNavigationContextRepository
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.player.StationPlayerState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.CancellationException

internal class PlayerCarouselViewModel(
    private val getPage: GetPlayerCarouselPageUseCase,
    private val playbackController: PlayerPlaybackController,
    private val playbackContext: PlaybackNavigationContextRepository?,
) : ViewModel() {
    private val mutableState = MutableStateFlow(PlayerCarouselUiState())
    val uiState: StateFlow<PlayerCarouselUiState> = mutableState.asStateFlow()

    /**
     * Country code and language from the last refresh; null until then, so loadMore and the
     * context collector do nothing before the first refresh.
     */
    private var context: Pair<String?, String>? = null
    private var source: StationNavigationSource = StationNavigationSource.COUNTRY
    private var activeContext: PlaybackNavigationContext? = null
    private var generation: Int = 0
    private var defaultSource: StationNavigationSource = StationNavigationSource.COUNTRY
    private var defaultSourceIds: List<Int> = emptyList()
    private var sourceRevision: List<Int> = emptyList()
    private var nextPage: Int = 1
    /**
     * Pages left for locating stationToLocate; reset on refresh or a new target, and set to 0
     * after a timeout.
     */
    private var remainingLookupPages: Int = MAX_LOOKUP_PAGES
    private var stationToLocate: Int? = null
    private var request: Job? = null

    init {
        playbackContext?.let { repository ->
            viewModelScope.launch {
                // Reload the carousel whenever the playback navigation context changes.
                repository.context.collect { _ ->
                    val parameters = context ?: return@collect
                    // Reapplies the last caller-chosen source and ids; refresh reads the new
                    // context value itself and returns early if nothing differs.
                    refresh(
                        countryCode = parameters.first,
                        language = parameters.second,
                        selectedSource = defaultSource,
                        sourceStationIds = defaultSourceIds,
                    )
                }
            }
        }
    }

    fun refresh(
        countryCode: String?,
        language: String,
        selectedSource: StationNavigationSource,
        sourceStationIds: List<Int>,
    ) {
        // An active playback context overrides selectedSource, and the source ids then compare as
        // an empty list; the caller's values are still kept in defaultSource and defaultSourceIds
        // for the collector's reloads.
        val contextualPlayback = playbackContext?.context?.value
        val nextSource = contextualPlayback?.source ?: selectedSource
        val nextSourceRevision = if (contextualPlayback != null) emptyList() else sourceStationIds.toList()
        val nextContext = countryCode to language
        this.defaultSource = selectedSource
        this.defaultSourceIds = sourceStationIds.toList()
        if (
            context == nextContext &&
            source == nextSource &&
            sourceRevision == nextSourceRevision &&
            activeContext == contextualPlayback
        ) return
        // A different playback context means a new list, so a pending station lookup is dropped.
        if (activeContext != contextualPlayback) stationToLocate = null
        activeContext = contextualPlayback
        sourceRevision = nextSourceRevision.toList()
        source = nextSource
        context = nextContext
        generation += 1
        request?.cancel()
        request = null
        nextPage = 1
        remainingLookupPages = MAX_LOOKUP_PAGES
        // Replaces the state left by the cancelled request, whose isLoading = true would otherwise
        // make loadMore return at once.
        mutableState.value = PlayerCarouselUiState()
        loadMore()
    }

    fun loadMore() {
        val current = context ?: return
        if (mutableState.value.isLoading || !mutableState.value.hasNext) return
        val requestGeneration = generation
        mutableState.value = mutableState.value.copy(isLoading = true, failed = false)
        request = viewModelScope.launch {
            try {
                // fetchPages returns Unit, so null here means the 8 s timeout hit; the failure is
                // shown only if no refresh happened since, and zeroing the budget stops further
                // lookups.
                val completed = withTimeoutOrNull(REQUEST_TIMEOUT_MS) {
                    fetchPages(current, requestGeneration)
                }
                if (completed == null && generation == requestGeneration) {
                    remainingLookupPages = 0
                    mutableState.value = mutableState.value.copy(isLoading = false, failed = true, isLocatingStation = false)
                }
            } catch (exception: CancellationException) {
                // Cancellation from refresh or the ViewModel scope propagates instead of being
                // shown as a failure.
                throw exception
            } catch (_: Exception) {
                if (generation == requestGeneration) mutableState.value = mutableState.value.copy(isLoading = false, failed = true, isLocatingStation = false)
            }
        }
    }

    // Loads pages until the station to locate shows up or the lookup budget runs out;
    // results of a request superseded by a newer refresh are dropped.
    private suspend fun fetchPages(current: Pair<String?, String>, requestGeneration: Int) {
        // The budget counts lookup fetches, this first one included. Example: target 42 missing
        // with budget 3, so budget 2 and a page is fetched; still missing, so budget 1 and another
        // fetch, then budget 0 and a third fetch, after which isLoading goes false and the loop
        // returns.
        if (needsStationPage()) remainingLookupPages--
        var page = getPage(current.first, current.second, nextPage)
        while (generation == requestGeneration) {
            nextPage += 1
            val currentStations = mutableState.value.stations
            // distinctBy keeps the first occurrence, so stations already shown win over duplicates
            // from later pages.
            val merged = (currentStations + page.stations)
                .distinctBy(StationPlayerState::id)
            val pendingTarget = stationToLocate
            val continueLookup = remainingLookupPages > 0 &&
                page.hasNext &&
                pendingTarget != null &&
                merged.none { it.id == pendingTarget }
            // isLoading and isLocatingStation stay true only while another lookup page will
            // follow, the same test needsStationPage makes next.
            mutableState.value = PlayerCarouselUiState(
                stations = merged,
                isLoading = continueLookup,
                hasNext = page.hasNext,
                isLocatingStation = continueLookup,
            )
            if (!needsStationPage()) return
            remainingLookupPages--
            page = getPage(current.first, current.second, nextPage)
        }
    }

    fun locateStation(stationId: Int?) {
        val normalizedStationId = stationId?.takeIf { it > 0 }
        // The budget is renewed only for a different target; repeating the same id grants no more
        // pages.
        if (stationToLocate != normalizedStationId) remainingLookupPages = MAX_LOOKUP_PAGES
        stationToLocate = normalizedStationId
        if (needsStationPage() && !mutableState.value.failed) {
            mutableState.value = mutableState.value.copy(isLocatingStation = true)
            loadMore()
        }
    }

    private fun needsStationPage(): Boolean {
        val targetId = stationToLocate
        return targetId != null && remainingLookupPages > 0 &&
            mutableState.value.hasNext && mutableState.value.stations.none { it.id == targetId }
    }

    fun selectStation(station: StationPlayerState) {
        val currentPlayback = playbackContext?.context?.value
        // The list belongs to the context seen at the last refresh; if playback context changed
        // since, the tap is ignored until refresh rebuilds it.
        if (activeContext != currentPlayback) return
        val stations = mutableState.value.stations
        // Only listed stations can be played, and the one already playing is not restarted.
        if (stations.none { it.id == station.id }) return
        if (playbackController.currentStation.value?.id == station.id) return
        if (source == StationNavigationSource.HISTORY) {
            playbackController.playStationFromHistory(station)
        } else {
            playbackController.playStation(station)
        }
    }

    companion object {
        private const val MAX_LOOKUP_PAGES = 3
        private const val REQUEST_TIMEOUT_MS = 8_000L
    }
}
