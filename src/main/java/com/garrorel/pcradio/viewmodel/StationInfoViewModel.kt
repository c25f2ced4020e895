/*
 * Loads a radio station's details and its broadcast history into two observable state flows, for a
 * screen to collect. Details come from the local user-station database when the player id maps to
 * a local id, and from the station-info use case otherwise. The history is split into a recent
 * section and a top section, fetched in parallel, after which artwork URLs are filled in track by
 * track. reset() is the shared entry point: it cancels both jobs and clears the id, the request
 * flag and both states, so each new load starts from an empty screen.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garrorel.pcradio.data.dto.UserStationDao
import com.garrorel.pcradio.data.dto.UserStationDto
import com.garrorel.pcradio.data.dto.genreRefs
import com.garrorel.pcradio.domain.ads.AdUnitIdsRepository
import com.garrorel.pcradio.domain.ads.ResolveHistoryBannerPlacementUseCase
import com.garrorel.pcradio.domain.player.GetTrackArtworkUrlUseCase
import com.garrorel.pcradio.domain.station.FormatStationTrackStartTimeUseCase
import com.garrorel.pcradio.domain.station.GetStationBroadcastTracksUseCase
import com.garrorel.pcradio.domain.station.GetStationInfoUseCase
import com.garrorel.pcradio.domain.station.StationInfo
import com.garrorel.pcradio.domain.userstations.UserStationPlaybackIds

import java.io.IOException
import java.util.Locale
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withTimeout

import retrofit2.HttpException

/**
 * A null getBroadcastTracks makes every history load yield two empty sections, and a null
 * getArtworkUrl leaves every track without artwork.
 */
class StationInfoViewModel(
    private val getStationInfoUseCase: GetStationInfoUseCase,
    private val userStationDao: UserStationDao,
    private val getBroadcastTracks: GetStationBroadcastTracksUseCase?,
    private val getArtworkUrl: GetTrackArtworkUrlUseCase?,
    private val resolveUserStationLogoUrl: (String?) -> String,
    private val adUnitIdsRepository: AdUnitIdsRepository?,
) : ViewModel() {

    private val _uiState = MutableStateFlow<StationInfoUiState>(StationInfoUiState.Idle)
    val uiState: StateFlow<StationInfoUiState> = _uiState.asStateFlow()
    private val _broadcastHistory = MutableStateFlow(StationBroadcastHistoryUiState())
    val broadcastHistory: StateFlow<StationBroadcastHistoryUiState> =
        _broadcastHistory.asStateFlow()

    /**
     * Set by loadStationInfo and openBroadcastHistory and cleared by reset; loadBroadcastHistory
     * does nothing while it is null.
     */
    private var stationId: Int? = null
    /**
     * Guards against repeat history loads until reset() or a forced reload.
     */
    private var broadcastRequested: Boolean = false
    private var infoJob: Job? = null
    private var broadcastJob: Job? = null
    /**
     * Shared by both sections, so no more than three artwork lookups run at once per view model.
     */
    private val artworkSemaphore = Semaphore(permits = 3)

    /**
     * Returns the history banner's ad unit id, or an empty string when no banner should show or no
     * ad repository was given.
     */
    fun historyBannerAdUnitId(
        state: StationBroadcastHistoryUiState,
        bannersEnabled: Boolean
    ): String {
        val recentSection = state.recent as? StationBroadcastSectionState.Content
        // The second argument is true only when both sections hold content, and the third is the
        // recent track count, 0 when recent is not content.
        val placement = ResolveHistoryBannerPlacementUseCase().invoke(
            bannersEnabled,
            recentSection != null &&
                    state.top is StationBroadcastSectionState.Content,
            recentSection?.tracks?.size ?: 0
        )
        return placement?.let { adUnitIdsRepository?.historyBannerAdUnitId.orEmpty() }.orEmpty()
    }

    fun loadStationInfo(
        stationId: Int,
        language: String = Locale.getDefault().language,
    ) {
        // reset() also clears any broadcast history, so loading info and showing history share one
        // station at a time.
        reset()
        this.stationId = stationId
        _uiState.value = StationInfoUiState.Loading

        infoJob = viewModelScope.launch {
            // Local user stations are read from the DAO and never go through the network use case.
            val localId = UserStationPlaybackIds.localIdFromPlayerId(stationId)
            if (localId != null) {
                val dto = userStationDao.getStationById(localId.toInt())
                _uiState.value = if (dto != null) {
                    StationInfoUiState.Content(toStationInfo(dto))
                } else {
                    StationInfoUiState.Error(StationInfoError.NotFound)
                }
            } else {
                val result = getStationInfoUseCase(stationId = stationId, language = language)
                // If reset() or a newer load cancelled this job while the request ran, this throws
                // and the stale result is dropped.
                ensureActive()

                _uiState.value = result.fold(
                    onSuccess = { info -> StationInfoUiState.Content(info) },
                    onFailure = { error ->
                        StationInfoUiState.Error(resolveError(error))
                    },
                )
            }
        }
    }

    fun openBroadcastHistory(stationId: Int) {
        // This also returns uiState to Idle.
        reset()
        this.stationId = stationId
        loadBroadcastHistory()
    }

    fun loadBroadcastHistory(force: Boolean = false) {
        val targetStationId = stationId ?: return
        if (broadcastRequested && !force) return
        broadcastRequested = true

        // Cancels both section coroutines and their artwork lookups from an earlier forced load.
        broadcastJob?.cancel()
        val isUserStation = UserStationPlaybackIds.localIdFromPlayerId(targetStationId) != null
        // User stations, non-positive ids and a missing use case all get two empty content
        // sections at once, with no request.
        if (isUserStation || targetStationId <= 0 || getBroadcastTracks == null) {
            val emptySection = StationBroadcastSectionState.Content(emptyList())
            _broadcastHistory.value = StationBroadcastHistoryUiState(
                top = emptySection,
                recent = emptySection,
                stationId = targetStationId
            )
            return
        }

        // Starts from a fresh state that carries only the station id.
        _broadcastHistory.value = StationBroadcastHistoryUiState(stationId = targetStationId)
        broadcastJob = viewModelScope.launch {
            // false loads the recent section and true loads the top section; each child coroutine
            // writes only its own section, so one can fail while the other shows tracks.
            listOf(false, true).forEach { top ->
                launch {
                    val tracks = try {
                        withTimeout(BROADCAST_REQUEST_TIMEOUT_MS) {
                            // getOrThrow turns a failed Result into an exception, so the catch
                            // below handles it together with timeouts.
                            getBroadcastTracks(targetStationId, top).getOrThrow()
                        }
                    } catch (error: Exception) {
                        // Rethrows if this coroutine was itself cancelled, so a reset never writes
                        // Error into a cleared state.
                        ensureActive()
                        // A timeout is shown as an error; any other cancellation propagates.
                        if (error is CancellationException &&
                            error !is TimeoutCancellationException
                        ) {
                            throw error
                        }
                        updateBroadcastSection(top, StationBroadcastSectionState.Error)
                        return@launch
                    }

                    val formatStartTime = FormatStationTrackStartTimeUseCase()
                    // Tracks without startedAt get a null local start time.
                    val initialTracks = tracks.map { track ->
                        StationBroadcastTrackUiState(
                            track = track,
                            localStartTime = track.startedAt?.let { formatStartTime(it) }
                        )
                    }
                    // Tracks are published before any artwork arrives, so the list shows at once
                    // and rows are updated as URLs come in.
                    updateBroadcastSection(
                        top = top,
                        state = StationBroadcastSectionState.Content(initialTracks)
                    )

                    // One lookup per distinct artist and title pair, both non-blank; a song played
                    // three times makes one request whose URL is applied to all three rows.
                    initialTracks
                        .map { it.track }
                        .filter { it.artist.isNotBlank() && it.title.isNotBlank() }
                        .distinctBy { it.artist to it.title }
                        .forEach { track ->
                            launch {
                                val artworkUrl = try {
                                    artworkSemaphore.withPermit {
                                        withTimeout(ARTWORK_REQUEST_TIMEOUT_MS) {
                                            // With no artwork use case this yields null and the
                                            // row keeps no artwork.
                                            getArtworkUrl
                                                ?.invoke(
                                                    trackKey = "${track.artist} - ${track.title}",
                                                    artworkSizePx = 100
                                                )
                                                ?.getOrNull()
                                        }
                                    }
                                } catch (error: Exception) {
                                    // Timeouts and other failures become null unless this
                                    // coroutine was cancelled.
                                    ensureActive()
                                    null
                                }
                                ensureActive()
                                if (artworkUrl.isNullOrBlank()) return@launch
                                // Reads the latest section rather than initialTracks, so URLs
                                // written by earlier lookups are kept.
                                val currentSection = if (top) {
                                    _broadcastHistory.value.top
                                } else {
                                    _broadcastHistory.value.recent
                                }
                                val content =
                                    currentSection as? StationBroadcastSectionState.Content
                                        ?: return@launch
                                updateBroadcastSection(
                                    top = top,
                                    state = content.copy(
                                        tracks = content.tracks.map { item ->
                                            if (item.track.artist == track.artist &&
                                                item.track.title == track.title
                                            ) {
                                                item.copy(artworkUrl = artworkUrl)
                                            } else {
                                                item
                                            }
                                        }
                                    )
                                )
                            }
                        }
                }
            }
        }
    }

    fun reset() {
        infoJob?.cancel()
        broadcastJob?.cancel()
        stationId = null
        broadcastRequested = false
        _broadcastHistory.value = StationBroadcastHistoryUiState()
        _uiState.value = StationInfoUiState.Idle
    }

    /**
     * A 404 response maps to NotFound, any other HTTP code to Unknown, and an IOException to
     * Network.
     */
    private fun resolveError(error: Throwable): StationInfoError = when (error) {
        is HttpException -> {
            when (error.code()) {
                404 -> StationInfoError.NotFound
                else -> StationInfoError.Unknown
            }
        }

        is IOException -> StationInfoError.Network
        else -> StationInfoError.Unknown
    }

    /**
     * Converts the local id back into a player id; address, phone, email and frequency are always
     * null for user stations.
     */
    private fun toStationInfo(dto: UserStationDto): StationInfo {
        return StationInfo(
            id = UserStationPlaybackIds.toPlayerId(dto.id),
            name = dto.name,
            logoUrl = resolveUserStationLogoUrl(dto.logoFileName).trim().takeIf { it.isNotBlank() },
            genres = dto.genreRefs().map { it.name },
            countryName = normalizeText(dto.countryName),
            regionName = normalizeText(dto.regionName),
            cityName = normalizeText(dto.cityName),
            address = null,
            phone = null,
            email = null,
            website = normalizeText(dto.websiteUrl),
            frequency = null,
            description = normalizeText(dto.description)
        )
    }

    /**
     * Trims the value and turns a blank result into null, so "  Rock " becomes "Rock" and "   "
     * becomes null.
     */
    private fun normalizeText(value: String?): String? {
        return value?.trim()?.takeIf { it.isNotBlank() }
    }

    /**
     * Replaces only the chosen section and copies the rest of the history state unchanged.
     */
    private fun updateBroadcastSection(
        top: Boolean,
        state: StationBroadcastSectionState
    ) {
        _broadcastHistory.value = if (top) {
            _broadcastHistory.value.copy(top = state)
        } else {
            _broadcastHistory.value.copy(recent = state)
        }
    }

    private companion object {
        /**
         * Limit for each history section request; when it is hit, that section shows Error.
         */
        const val BROADCAST_REQUEST_TIMEOUT_MS = 20_000L
        /**
         * Limit for each artwork lookup; when it is hit, that track is left without artwork.
         */
        const val ARTWORK_REQUEST_TIMEOUT_MS = 8_000L
    }
}
