/*
 * Drives the home screen by turning repository feed data into a single HomeFeedUiState stream.
 * updateContext normalizes country, language and limit inputs and calls loadFeed, which claims a
 * new load version, cancels every outstanding job, then starts a recent-stations observer and a
 * base load. After the base load, default mode observes frequent genre shortcuts, while other
 * modes fetch an enrichment pass. requestSection and requestGenreRail add deferred blocks and
 * rails lazily on top of the stored base feed and last request. Asynchronous results are dropped
 * when their captured version no longer equals loadVersion, so stale loads cannot overwrite newer
 * state.
 */
package com.garrorel.pcradio.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.data.home.HomeFeedBlock
import com.garrorel.pcradio.data.home.HomeFeedData
import com.garrorel.pcradio.data.home.HomeFeedGenre
import com.garrorel.pcradio.data.home.HomeFeedRepository
import com.garrorel.pcradio.data.home.HomeFeedRequest
import com.garrorel.pcradio.data.home.HomeFeedStation
import com.garrorel.pcradio.data.home.HomeFrequentGenreUpdate
import com.garrorel.pcradio.data.home.resolveHomeKnownGenres
import com.garrorel.pcradio.domain.network.NetworkRequestError
import com.garrorel.pcradio.domain.network.NetworkStatus
import com.garrorel.pcradio.domain.network.ObserveNetworkStatusUseCase
import com.garrorel.pcradio.domain.network.ResolveNetworkRequestErrorUseCase
import com.garrorel.pcradio.domain.settings.DefaultCountry
import com.garrorel.pcradio.ui.model.StationUi
import com.garrorel.pcradio.util.AppLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class HomeFeedViewModel(
    private val repository: HomeFeedRepository,
    private val observeNetworkStatusUseCase: ObserveNetworkStatusUseCase,
    private val resolveNetworkRequestErrorUseCase: ResolveNetworkRequestErrorUseCase
) : ViewModel() {

    private val _uiState = MutableStateFlow(HomeFeedUiState())
    val uiState: StateFlow<HomeFeedUiState> = _uiState.asStateFlow()

    /**
     * Context from the last updateContext call; loadFeed builds each HomeFeedRequest from these
     * fields and the selected genre ids instead of taking them as parameters.
     */
    private var currentManualCountry: DefaultCountry? = null
    private var currentLanguageTag: String = "en"
    private var currentAutomaticCountryCode: String? = null
    private var currentAutomaticCountryFingerprint: String? = null
    /**
     * Holds the coerced stationLimit, so it stays within 8..32 once updateContext has run; 8
     * applies before that.
     */
    private var currentPreviewLimit: Int = 8
    /**
     * Cleared only by resetGenre here; while null, loadFeed marks genre shortcuts as loading.
     */
    private var selectedGenreId: Int? = null
    private var selectedSubgenreId: Int? = null
    /**
     * Last successful base feed, which the deferred loaders pass to the repository. It is cleared
     * only on a reset load, so a non-reset reload keeps the old base until the new one arrives.
     */
    private var baseFeed: HomeFeedData? = null
    /**
     * Candidate genres shared by all rail slots; null means requestGenreRail must fetch them
     * first.
     */
    private var genreCandidates: List<HomeFeedGenre>? = null
    /**
     * Genres already tried for a rail, whether or not they produced one, so each genre fills at
     * most one slot per load; seeded from the base feed's cached sections.
     */
    private val attemptedGenreIds = mutableSetOf<Int>()
    /**
     * Request of the most recent load, used to skip duplicate loads and as the request for
     * deferred sections; retry does nothing while it is null.
     */
    private var lastRequest: HomeFeedRequest? = null
    /**
     * Incremented by each loadFeed; callbacks compare their captured copy with it and discard
     * their result once a newer load has started.
     */
    private var loadVersion = 0L
    /**
     * Passed to the error resolver, so the same exception can map to different errors depending on
     * connectivity.
     */
    private var latestNetworkStatus: NetworkStatus = NetworkStatus.Available
    private var baseJob: Job? = null
    private var frequentGenresJob: Job? = null
    private var recentJob: Job? = null
    /**
     * Deferred jobs keyed by section type or genre_slot_N key; loadFeed cancels and clears all of
     * them.
     */
    private val sectionJobs = mutableMapOf<String, Job>()
    /**
     * Serializes genre rail requests so concurrent slot requests share one candidate list and
     * attempted set and do not try the same genre twice.
     */
    private val genreMutex = Mutex()

    init {
        observeNetworkStatusUseCase()
            .onEach { status ->
                latestNetworkStatus = status
                val error = _uiState.value.error
                // Only a NoConnection error is retried automatically when the network returns;
                // other errors wait for an explicit retry.
                if (status is NetworkStatus.Available && error == NetworkRequestError.NoConnection) {
                    retry()
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * reset clears visible content and the held base feed; force bypasses the duplicate check and
     * is also passed to the repository.
     */
    fun loadFeed(reset: Boolean, force: Boolean = false) {
        val request = HomeFeedRequest(
            manualCountry = currentManualCountry,
            selectedGenreId = selectedGenreId,
            selectedSubgenreId = selectedSubgenreId,
            languageTag = currentLanguageTag,
            automaticCountryCode = currentAutomaticCountryCode.takeIf { currentManualCountry == null },
            automaticCountryFingerprint = currentAutomaticCountryFingerprint.takeIf { currentManualCountry == null },
            previewLimit = currentPreviewLimit
        )
        // Skips when the request is unchanged and either its load is still running or loaded data
        // is still fresh in the repository. For example, two identical calls made while the first
        // load is in flight start only one load.
        if (!force && request == lastRequest && (baseJob?.isActive == true || (_uiState.value.hasLoaded && repository.isBaseHomeFeedFresh(request)))) {
            AppLog.d(LOG_TAG, "load_skipped loaded=${_uiState.value.hasLoaded} active=${baseJob?.isActive}")
            return
        }

        AppLog.d(
            LOG_TAG,
            "load_start language=${request.languageTag} manualCountry=${request.manualCountry?.id} force=$force"
        )
        // The new version is claimed before the old jobs are cancelled, so any of their callbacks
        // that still run will see a mismatch and drop their results.
        lastRequest = request
        val version = loadVersion + 1L
        loadVersion = version
        baseJob?.cancel()
        frequentGenresJob?.cancel()
        recentJob?.cancel()
        sectionJobs.values.forEach { it.cancel() }
        sectionJobs.clear()
        if (reset) {
            baseFeed = null
        }
        // Candidates and attempted genres depend on the request, so they are dropped even on a
        // non-reset load; the new base feed reseeds them.
        genreCandidates = null
        attemptedGenreIds.clear()

        val state = _uiState.value
        // A non-reset load keeps blocks, recents and rails visible. Deferred entries keep their
        // loaded or error state but lose the loading flag, because their jobs were just cancelled.
        _uiState.value = state.copy(
            isLoading = true,
            error = null,
            blocks = if (reset) emptyList() else state.blocks,
            recentStations = if (reset) emptyList() else state.recentStations,
            frequentGenres = if (reset) emptyList() else state.frequentGenres,
            isGenreShortcutsLoading = request.selectedGenreId == null,
            hasLoaded = if (reset) false else state.hasLoaded,
            isRecentLoading = true,
            loadGeneration = version,
            genreRails = if (reset) emptyMap() else state.genreRails,
            deferred = if (reset) mapOf() else state.deferred.mapValues { (_, loadState) -> loadState.copy(loading = false) }
        )

        // Recents stream independently of the base load, limited to at least 12 entries whatever
        // the request's station limit is.
        recentJob = repository.observeRecentStations(
            languageTag = request.languageTag,
            limit = request.stationLimit.coerceAtLeast(12)
        )
            .onEach { recentStations ->
                if (version != loadVersion) return@onEach
                // hasRecentHistory can only turn on here, so an empty emission never hides history
                // that was already seen.
                _uiState.value = _uiState.value.copy(
                    recentStations = recentStations.map { mapStation(it) },
                    hasRecentHistory = recentStations.isNotEmpty() || _uiState.value.hasRecentHistory,
                    isRecentLoading = false
                )
            }
            .launchIn(viewModelScope)

        baseJob = viewModelScope.launch {
            try {
                val baseRaw = repository.loadBaseHomeFeed(request = request, force = force)
                AppLog.d(LOG_TAG, "base_loaded version=$version blocks=${baseRaw.blocks.size}")
                if (version != loadVersion) return@launch
                baseFeed = baseRaw
                genreCandidates = baseRaw.cachedSections.genreCandidates
                attemptedGenreIds += baseRaw.cachedSections.attemptedGenreIds
                val current = _uiState.value
                // mapUiState rebuilds the whole state and clears isLoading. Recents owned by the
                // observer are therefore carried over, and the base feed's recents only fill in
                // while the observer has delivered nothing.
                _uiState.value = mapUiState(baseRaw).copy(
                    recentStations = current.recentStations.ifEmpty {
                        baseRaw.recentStations.map { mapStation(it) }
                    },
                    hasRecentHistory = baseRaw.hasRecentHistory || current.recentStations.isNotEmpty(),
                    isRecentLoading = current.isRecentLoading
                )
                // Default mode is completed by frequent genre shortcuts and returns without an
                // enrichment pass; other modes go on to enrichment.
                if (baseRaw.mode == "default") {
                    frequentGenresJob = repository.observeFrequentGenreUpdates(
                        languageTag = request.languageTag,
                        knownGenres = resolveHomeKnownGenres(baseRaw)
                    )
                        .onEach { update ->
                            if (version != loadVersion) return@onEach
                            when (update) {
                                HomeFrequentGenreUpdate.Loading -> {
                                    _uiState.value = _uiState.value.copy(
                                        isGenreShortcutsLoading = true
                                    )
                                }

                                is HomeFrequentGenreUpdate.Ready -> {
                                    _uiState.value = _uiState.value.copy(
                                        frequentGenres = update.genres.map { mapGenre(it) },
                                        isGenreShortcutsLoading = false
                                    )
                                }
                            }
                        }
                        .catch { error ->
                            AppLog.w(LOG_TAG, "frequent_genres_failed version=$version", error)
                        }
                        .onCompletion {
                            // Runs after normal end, a swallowed failure or cancellation, so the
                            // shortcut spinner cannot stick unless a newer load owns the state.
                            if (version == loadVersion) {
                                _uiState.value = _uiState.value.copy(isGenreShortcutsLoading = false)
                            }
                        }
                        .launchIn(viewModelScope)
                    return@launch
                }
                val enriched = repository.loadHomeFeedEnrichment(baseRaw, request = request, force = force)
                if (version != loadVersion) return@launch
                val latest = _uiState.value
                val mapped = mapUiState(enriched)
                // Enriched data wins, but the current loading flag and recents are kept. Blocks
                // added meanwhile whose type appears in neither the base nor the enrichment are
                // appended. On key collisions, current deferred states and rails override the
                // mapped ones, because map plus prefers the right side.
                _uiState.value = mapped.copy(
                    isLoading = latest.isLoading,
                    blocks = mapped.blocks + latest.blocks.filter { block -> (baseRaw.blocks + enriched.blocks).none { it.type == block.type } },
                    recentStations = latest.recentStations.ifEmpty { mapped.recentStations },
                    hasRecentHistory = mapped.hasRecentHistory || latest.hasRecentHistory,
                    isRecentLoading = latest.isRecentLoading,
                    deferred = mapped.deferred + latest.deferred,
                    genreRails = mapped.genreRails + latest.genreRails
                )
            } catch (error: CancellationException) {
                AppLog.d(LOG_TAG, "load_cancelled version=$version")
                // Rethrown so that cancellation propagates instead of being reported as a load
                // failure by the handler below.
                throw error
            } catch (error: Exception) {
                AppLog.w(LOG_TAG, "load_failed version=$version", error)
                if (version != loadVersion) return@launch
                // hasLoaded stays true while an older base feed is held, so a failed non-reset
                // reload keeps the old content and a later retry will not reset it.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = resolveNetworkRequestErrorUseCase.resolve(error, latestNetworkStatus),
                    isGenreShortcutsLoading = false,
                    hasLoaded = baseFeed != null
                )
            }
        }
    }

    fun requestGenreRail(slotIndex: Int, force: Boolean = false) {
        // Only slots 0..5 are served, and nothing runs while a base load is in progress or before
        // any base feed exists.
        if (slotIndex !in 0..5 || _uiState.value.isLoading) return
        val base = baseFeed ?: return
        val request = lastRequest ?: return
        val section = "genre_slot_$slotIndex"
        val previous = _uiState.value.deferred[section]
        // A loading or loaded slot is never requested again; an errored slot is retried only with
        // force.
        if (previous?.loading == true || previous?.loaded == true || !force && previous?.error != null) return
        val version = loadVersion
        // Only the requested slot shows loading, although the loop below may also fill earlier
        // slots.
        setSectionState(section, HomeSectionLoadState(loading = true))
        sectionJobs[section] = viewModelScope.launch {
            try {
                genreMutex.withLock {
                    if (version != loadVersion) return@withLock
                    // Candidates are fetched once per load and then reused by later slots.
                    val candidates = genreCandidates ?: repository.loadGenreCandidates(base, request)
                    if (version != loadVersion) return@withLock
                    genreCandidates = candidates
                    // Fill every slot up to the requested one with the first untried genre that yields a rail.
                    for (index in 0..slotIndex) {
                        val key = "genre_slot_$index"
                        // Slots that are already filled keep their rail and are skipped.
                        if (_uiState.value.deferred[key]?.loaded == true) continue
                        for (genre in candidates) {
                            if (attemptedGenreIds.contains(genre.id)) continue
                            val rail = repository.loadGenreRail(genre, base, request)
                            if (version != loadVersion) return@withLock
                            // A genre is marked attempted only after its call returns under the
                            // current version, so a failure leaves it untried for a forced retry.
                            attemptedGenreIds.add(genre.id)
                            if (rail == null) continue
                            _uiState.value = _uiState.value.copy(
                                genreRails = _uiState.value.genreRails + (index to HomeGenreRailUi(
                                    genre = mapGenre(rail.genre),
                                    block = mapBlock(rail.block)
                                ))
                            )
                            break
                        }
                        // The slot counts as loaded even when every candidate was exhausted
                        // without a rail. For example, requesting slot 2 with slot 0 loaded fills
                        // slot 1, then slot 2, each with the next genre that yields a non-null
                        // rail.
                        setSectionState(key, HomeSectionLoadState(loaded = true))
                    }
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                // The error is recorded only on the requested slot, and only while its load is
                // still current.
                if (version == loadVersion) {
                    setSectionState(section, HomeSectionLoadState(error = resolveNetworkRequestErrorUseCase.resolve(error, latestNetworkStatus)))
                }
            }
        }
    }

    fun requestSection(type: String, force: Boolean = false) {
        if (_uiState.value.isLoading) return
        val base = baseFeed ?: return
        val request = lastRequest ?: return
        val previous = _uiState.value.deferred[type]
        if (previous?.loading == true || previous?.loaded == true || !force && previous?.error != null) return
        // A block of this type that came from the base feed or enrichment needs no deferred load.
        if (_uiState.value.blocks.any { it.type == type }) return
        val version = loadVersion
        setSectionState(type, HomeSectionLoadState(loading = true))
        sectionJobs[type] = viewModelScope.launch {
            try {
                val block = repository.loadDeferredBlock(type, base, request)
                if (version != loadVersion) return@launch
                if (block != null) {
                    // Also appended to baseFeed, so later deferred requests pass it to the
                    // repository.
                    baseFeed = baseFeed?.copy(blocks = baseFeed?.blocks.orEmpty() + block)
                    _uiState.value = _uiState.value.copy(blocks = _uiState.value.blocks + mapBlock(block))
                }
                // A null block still counts as loaded, so an empty section is not requested again
                // during this load.
                setSectionState(type, HomeSectionLoadState(loaded = true))
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                if (version == loadVersion) {
                    setSectionState(type, HomeSectionLoadState(error = resolveNetworkRequestErrorUseCase.resolve(error, latestNetworkStatus)))
                }
            }
        }
    }

    fun resetGenre() {
        // Does nothing when the feed is already unfiltered and in default mode.
        if (selectedGenreId == null && selectedSubgenreId == null && _uiState.value.mode == "default") return
        selectedGenreId = null
        selectedSubgenreId = null
        // Genre fields are cleared immediately, so the UI leaves the genre view before the reset
        // load finishes.
        _uiState.value = _uiState.value.copy(
            mode = "default",
            selectedGenre = null,
            selectedSubgenre = null,
            subgenres = emptyList()
        )
        loadFeed(reset = true, force = false)
    }

    fun retry() {
        if (lastRequest == null) return
        // Forced so that repository freshness is bypassed; content is reset only if nothing has
        // loaded yet.
        loadFeed(reset = !_uiState.value.hasLoaded, force = true)
    }

    fun updateContext(
        manualCountry: DefaultCountry?,
        languageTag: String,
        automaticCountryCode: String?,
        automaticCountryFingerprint: String?,
        stationLimit: Int
    ) {
        // Normalization examples: " de " becomes "de", a blank tag becomes "en", " us" becomes
        // "US", and a limit of 50 becomes 32 while 3 becomes 8.
        val normalizedLanguageTag = languageTag.trim().ifBlank { "en" }
        val normalizedAutomaticCode = automaticCountryCode?.trim()?.uppercase()?.takeIf { it.isNotEmpty() }
        val normalizedAutomaticFingerprint = automaticCountryFingerprint?.trim()?.takeIf { it.isNotEmpty() }
        val normalizedStationLimit = stationLimit.coerceIn(8, 32)
        val limitChanged = currentPreviewLimit != normalizedStationLimit
        val manualChanged = currentManualCountry != manualCountry
        val languageChanged = currentLanguageTag != normalizedLanguageTag
        // Automatic country values matter only when no manual country is set.
        val automaticChanged = manualCountry == null &&
            (currentAutomaticCountryCode != normalizedAutomaticCode || currentAutomaticCountryFingerprint != normalizedAutomaticFingerprint)
        // An unchanged context with a loaded, still-fresh feed is a no-op; stale data falls
        // through and reloads.
        if (!limitChanged && !manualChanged && !languageChanged && !automaticChanged && _uiState.value.hasLoaded) {
            val request = lastRequest
            if (request != null && repository.isBaseHomeFeedFresh(request)) return
        }
        currentPreviewLimit = normalizedStationLimit
        currentManualCountry = manualCountry
        currentLanguageTag = normalizedLanguageTag
        currentAutomaticCountryCode = normalizedAutomaticCode
        currentAutomaticCountryFingerprint = normalizedAutomaticFingerprint
        // A pure limit change, or a stale refresh after a load, keeps current content during the
        // reload. Force applies only when the automatic country changed after an earlier load.
        loadFeed(reset = manualChanged || languageChanged || automaticChanged || !_uiState.value.hasLoaded, force = automaticChanged && lastRequest != null)
    }

    private fun setSectionState(type: String, state: HomeSectionLoadState) {
        // Replaces only the given key and leaves other section states untouched.
        _uiState.value = _uiState.value.copy(deferred = _uiState.value.deferred + (type to state))
    }

    /**
     * Sections the repository already cached come back marked loaded, so their request functions
     * return early. Shortcuts start as loading in default mode until the frequent-genre observer
     * reports.
     */
    private fun mapUiState(data: HomeFeedData, loading: Boolean = false): HomeFeedUiState {
        return HomeFeedUiState(
            isLoading = loading,
            mode = data.mode,
            country = data.country?.let { HomeFeedCountryUi(it.id, it.name, it.abbr, it.flagUrl) },
            selectedGenre = data.genre?.let { mapGenre(it) },
            selectedSubgenre = data.subgenre?.let { mapGenre(it) },
            genres = data.genres.map { mapGenre(it) },
            subgenres = data.subgenres.map { mapGenre(it) },
            blocks = data.blocks.map { mapBlock(it) },
            recentStations = data.recentStations.map { mapStation(it) },
            hasRecentHistory = data.hasRecentHistory,
            frequentGenres = data.frequentGenres.map { mapGenre(it) },
            isGenreShortcutsLoading = data.mode == "default",
            hasLoaded = true,
            loadGeneration = loadVersion,
            deferred = (data.cachedSections.loadedTypes + data.cachedSections.loadedGenreSlots.map { "genre_slot_$it" })
                .associateWith { HomeSectionLoadState(loaded = true) },
            genreRails = data.cachedSections.genreRails.mapValues { (_, rail) ->
                HomeGenreRailUi(genre = mapGenre(rail.genre), block = mapBlock(rail.block))
            }
        )
    }

    private fun mapGenre(genre: HomeFeedGenre): HomeFeedGenreUi {
        return HomeFeedGenreUi(
            genre.id,
            genre.name,
            genre.parentId,
            genre.stationsCount,
            genre.imageUrl
        )
    }

    /**
     * The numeric id becomes a string, and genre objects are reduced to their names.
     */
    private fun mapStation(station: HomeFeedStation): StationUi {
        return StationUi(
            station.id.toString(),
            station.name,
            station.genres.map { it.name },
            station.logoUrl,
            station.streamUrl,
            station.streamUrl2,
            station.streamUrl3,
            station.streamBitrate1Kbps,
            station.streamBitrate2Kbps,
            station.streamBitrate3Kbps,
            station.isUserStation
        )
    }

    private fun mapBlock(block: HomeFeedBlock): HomeFeedBlockUi {
        return HomeFeedBlockUi(
            type = block.type,
            scope = block.scope,
            hasMore = block.hasMore,
            stations = block.stations.map { mapStation(it) }
        )
    }

    companion object {
        private const val LOG_TAG = "RS_HOME_FEED"
    }
}
