/*
 * Backs the list of user-added radio stations: it pages stations from the DAO under genre,
 * location and sort filters, keeps the filter option lists in sync with stored data, and saves,
 * deletes and reorders stations. Two DAO observers started in init rebuild the location and genre
 * options, drop filter values that no longer exist and restart paging. Paging runs through
 * resetPaging and loadNextStationsPage, which share an offset, a loaded flag and a generation
 * counter so that results from an outdated query are dropped. Saving normalizes form input into a
 * UserStationDto and, for new stations, may submit it to the catalog and remove it locally when
 * that fails.
 */
package com.garrorel.pcradio.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.data.dto.UserStationDao
import com.garrorel.pcradio.data.dto.UserStationDto
import com.garrorel.pcradio.data.dto.UserStationGenreRef
import com.garrorel.pcradio.data.dto.UserStationHistoryDao
import com.garrorel.pcradio.data.dto.encodeUserStationGenreIds
import com.garrorel.pcradio.data.dto.encodeUserStationGenreNames
import com.garrorel.pcradio.data.dto.genreRefs
import com.garrorel.pcradio.data.userstations.UserStationLogoStore
import com.garrorel.pcradio.data.userstations.UserStationSubmissionException
import com.garrorel.pcradio.domain.favorites.FavoritesSortOrder
import com.garrorel.pcradio.domain.player.PlaybackNavigationContext
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.domain.userstations.UserStationPlaybackIds
import com.garrorel.pcradio.domain.userstations.UserStationUrlPolicy
import com.garrorel.pcradio.player.StationPlayerStateFactory
import java.net.HttpURLConnection
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.Locale

internal class UserStationsViewModel(
    private val userStationDao: UserStationDao,
    private val logoStore: UserStationLogoStore? = null,
    private val userStationHistoryDao: UserStationHistoryDao? = null,
    private val submitUserStationForModeration: suspend (UserStationDto) -> Unit = {},
    internal val fetchLocalizedGenreNames:
        suspend (
            genreIds: List<Int>,
            languageTag: String
        ) -> Map<Int, String> = { _, _ -> emptyMap() },
    private val saveLogoFileName: (Uri) -> String? = { uri ->
        requireNotNull(logoStore) {
            "UserStationLogoStore is required to save a selected logo."
        }.saveCroppedLogo(
            sourceUri = uri
        )
    },
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {
    companion object

    private val _stations = MutableStateFlow<List<UserStationDto>>(emptyList())
    val stations: StateFlow<List<UserStationDto>> = _stations
    private val _genreRefs = MutableStateFlow<List<UserStationGenreRef>>(emptyList())
    val genreRefs: StateFlow<List<UserStationGenreRef>> = _genreRefs
    private val _localizedGenreNamesById = MutableStateFlow<Map<Int, String>>(emptyMap())
    val localizedGenreNamesById: StateFlow<Map<Int, String>> = _localizedGenreNamesById

    // Language, genre id list and job of the latest localization request;
    // refreshLocalizedGenreNames compares against them to skip repeated work and to drop late
    // results.
    private var localizationLanguage: String? = null
    private var localizationRequestIds: List<Int> = emptyList()
    private var localizationJob: Job? = null

    private val _locationFilters = MutableStateFlow(UserStationLocationFilters())
    val locationFilters: StateFlow<UserStationLocationFilters> = _locationFilters

    private val _filters = MutableStateFlow(UserStationFilters())
    val filters: StateFlow<UserStationFilters> = _filters

    // Starts as "my_order"; setSortOrdering stores only "my_order", "name" or "recently_added".
    private val _sortOrdering = MutableStateFlow("my_order")
    val sortOrdering: StateFlow<String> = _sortOrdering

    private val _isSaving = MutableStateFlow(false)
    val isSaving: StateFlow<Boolean> = _isSaving

    // Starts true because init triggers a first page load through the observers.
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _hasMoreStations = MutableStateFlow(true)
    val hasMoreStations: StateFlow<Boolean> = _hasMoreStations

    // Paging state, read and written on the main thread; currentOffset advances by the page size
    // of 100 after each non-empty page.
    private var currentOffset = 0
    private var allLoaded = false
    private var isLoadingPage = false
    // Raised by every resetPaging; a page whose captured generation differs is discarded, so a
    // reset during a query cannot mix old and new results.
    private var pagingGeneration = 0

    init {
        userStationDao.observeStations()
            .onEach { userStations ->
                _locationFilters.value = buildUserStationLocationFilters(userStations)
                // Keeps a selected country, region or city only while some stored station still
                // offers it; for example, deleting the last station in country 5 turns countryId 5
                // into null.
                val current = _filters.value
                val prunedFilters = current.copy(
                    countryId = current.countryId?.takeIf { countryId ->
                        _locationFilters.value.countries.any { it.id == countryId }
                    },
                    regionId = current.regionId?.takeIf { regionId ->
                        _locationFilters.value.regions.any { it.id == regionId }
                    },
                    cityId = current.cityId?.takeIf { cityId ->
                        _locationFilters.value.cities.any { it.id == cityId }
                    }
                )
                // Paging restarts only when a location selection was actually dropped.
                if (prunedFilters != current) {
                    _filters.value = prunedFilters
                    resetPaging()
                }
            }
            .launchIn(viewModelScope)

        // Builds the distinct genre list from all stations; every emission ends in resetPaging,
        // and a selected genre that no longer appears is cleared first.
        userStationDao.observeGenreProjections()
            .onEach { projections ->
                val genreRefs = projections
                    .flatMap { projection -> projection.genreRefs() }
                    .distinctBy(UserStationGenreRef::id)
                _genreRefs.value = genreRefs

                val requestedGenreId = _filters.value.genreId
                if (requestedGenreId != null) {
                    if (_genreRefs.value.any { it.id == requestedGenreId }) {
                        resetPaging()
                        return@onEach
                    }

                    _filters.value = _filters.value.copy(genreId = null)
                }

                resetPaging()
            }
            .launchIn(viewModelScope)
    }

    // Runs the same filtered, sorted query as the list, but with no limit and offset 0, so
    // playback can move through every matching station and not only loaded pages. It runs in the
    // caller's context, and stations for which StationPlayerStateFactory.create returns null are
    // left out of the context.
    suspend fun capturePlaybackContext(): PlaybackNavigationContext {
        val currentFilters = _filters.value
        val sort = _sortOrdering.value
        val allStations = userStationDao.getStationsPageFiltered(
            genreId = currentFilters.genreId,
            genreIds = currentFilters.genreId?.toString(),
            genreIdsPattern1 = currentFilters.genreId?.let { "$it,%" },
            genreIdsPattern2 = currentFilters.genreId?.let { "%,$it" },
            genreIdsPattern3 = currentFilters.genreId?.let { "%,$it,%" },
            countryId = currentFilters.countryId,
            regionId = currentFilters.regionId,
            cityId = currentFilters.cityId,
            sortBy = sort,
            limit = Int.MAX_VALUE,
            offset = 0
        )
        val playbackStates = allStations.mapNotNull { station ->
            StationPlayerStateFactory.create(
                id = UserStationPlaybackIds.toPlayerId(station.id),
                name = station.name,
                logoUrl = logoStore?.resolveLogoUriString(station.logoFileName).orEmpty(),
                streamUrl1 = station.streamUrl,
                streamUrl2 = null,
                streamUrl3 = null,
                countryId = station.countryId
            )
        }
        return PlaybackNavigationContext(
            source = StationNavigationSource.FAVORITES,
            stations = playbackStates
        )
    }

    // Equal filters return early so a repeated selection does not restart paging.
    fun setGenreFilter(genreId: Int?) {
        val newFilters = _filters.value.copy(genreId = genreId)
        if (_filters.value == newFilters) return
        _filters.value = newFilters
        resetPaging()
    }

    fun setSortOrdering(ordering: String) {
        // Any normalized value other than "my_order" or "name" falls back to "recently_added".
        val newOrdering = when (val normalized = FavoritesSortOrder.normalize(ordering)) {
            "my_order", "name" -> normalized
            else -> "recently_added"
        }
        if (_sortOrdering.value == newOrdering) return
        _sortOrdering.value = newOrdering
        resetPaging()
    }

    // Guarded so that only one page request runs at a time and none runs after the end is reached.
    fun loadNextStationsPage() {
        if (isLoadingPage || allLoaded) return
        isLoadingPage = true
        _isLoading.value = true

        // Generation, offset, filters and sort are captured before launching, so the query matches
        // the state at the time of the call even if it changes meanwhile.
        val generation = pagingGeneration
        val startOffset = currentOffset
        val currentFilters = _filters.value
        val currentSort = _sortOrdering.value
        val pageSize = 100

        viewModelScope.launch(ioDispatcher) {
            val page = userStationDao.getStationsPageFiltered(
                genreId = currentFilters.genreId,
                genreIds = currentFilters.genreId?.toString(),
                genreIdsPattern1 = currentFilters.genreId?.let { "$it,%" },
                genreIdsPattern2 = currentFilters.genreId?.let { "%,$it" },
                genreIdsPattern3 = currentFilters.genreId?.let { "%,$it,%" },
                countryId = currentFilters.countryId,
                regionId = currentFilters.regionId,
                cityId = currentFilters.cityId,
                sortBy = currentSort,
                limit = pageSize,
                offset = startOffset
            )

            // Results are applied on the main thread, where the paging fields are also changed by
            // resetPaging.
            withContext(Dispatchers.Main) {
                if (generation != pagingGeneration) return@withContext
                // An empty page at offset 0 clears the list; at a later offset it just marks the
                // end, as when exactly 200 stations exist and the third request at offset 200
                // returns nothing.
                if (page.isEmpty()) {
                    if (startOffset == 0) _stations.value = emptyList()
                    allLoaded = true
                    _hasMoreStations.value = false
                } else {
                    // The first page replaces whatever was shown before the reset.
                    _stations.value = if (startOffset == 0) page else _stations.value + page
                    currentOffset += pageSize
                    // A short page ends paging without another query: with 250 stations, pages at
                    // offsets 0, 100 and 200 return 100, 100 and 50, and the third sets allLoaded.
                    if (page.size < pageSize) allLoaded = true
                    if (allLoaded) _hasMoreStations.value = false
                }
                isLoadingPage = false
                _isLoading.value = false
            }
        }
    }

    // History rows for the station are deleted before the station itself.
    fun deleteStation(stationId: Int) {
        viewModelScope.launch(ioDispatcher) {
            userStationHistoryDao?.deleteByStationId(stationId)
            userStationDao.deleteById(stationId)
        }
    }

    // Saves the new order, then switches to "my_order"; if that ordering is already active,
    // setSortOrdering returns early and no reset follows.
    fun reorderStations(orderedStationIds: List<Int>) {
        viewModelScope.launch(ioDispatcher) {
            userStationDao.replaceOrder(orderedStationIds)
            setSortOrdering("my_order")
        }
    }

    // Only positive, distinct genre ids are localized.
    fun refreshLocalizedGenreNames(languageTag: String) {
        val sourceGenreIds = _genreRefs.value.map { it.id }
        val genreIds = sourceGenreIds.filter { it > 0 }.distinct()
        // A new language cancels the running request and clears all cached names, since they
        // belong to the old language.
        if (localizationLanguage != languageTag) {
            localizationJob?.cancel()
            localizationLanguage = languageTag
            localizationRequestIds = emptyList()
            _localizedGenreNamesById.value = emptyMap()
        }

        val cachedGenreNames = _localizedGenreNamesById.value
            .filterKeys { it in genreIds }

        // Skips work when the same id list is already being fetched, or when it was fetched and
        // every id has a cached name.
        if (genreIds == localizationRequestIds &&
            localizationJob?.isActive == true
        ) {
            return
        }
        if (genreIds == localizationRequestIds && genreIds.all(cachedGenreNames::containsKey)) {
            return
        }

        localizationJob?.cancel()
        localizationRequestIds = genreIds
        // Names for ids no longer listed are dropped right away; only missing ids are fetched.
        // With ids [3, 7] and 3 cached, only [7] is requested.
        _localizedGenreNamesById.value = cachedGenreNames

        val missingGenreIds = genreIds.filterNot(cachedGenreNames::containsKey)
        if (missingGenreIds.isEmpty()) return

        localizationJob = viewModelScope.launch {
            val fetchedNames = withContext(ioDispatcher) {
                fetchLocalizedGenreNames(missingGenreIds, languageTag)
            }
            // A result that arrives after the language or id list changed is discarded.
            if (localizationLanguage != languageTag || localizationRequestIds != genreIds) {
                return@launch
            }
            // Fetched names are trimmed and blank ones dropped, so {7: " Rock "} adds 7 as "Rock".
            // An id that gets only a blank name stays uncached, and a later call with the same
            // ids, after the job has finished, fetches it again.
            _localizedGenreNamesById.value =
                cachedGenreNames + fetchedNames
                    .filterKeys { it in genreIds }
                    .mapValues { it.value.trim() }
                    .filterValues { it.isNotEmpty() }
        }
    }

    // Restarts paging from offset 0 under current filters and sort. Stations already shown stay
    // visible until the first page of the new generation replaces them, and clearing isLoadingPage
    // lets the new load start even if an older query is still running.
    fun resetPaging() {
        val hadStations = _stations.value.isNotEmpty()
        pagingGeneration += 1
        currentOffset = 0
        allLoaded = false
        isLoadingPage = false
        if (!hadStations) {
            _stations.value = emptyList()
        }
        _hasMoreStations.value = true
        loadNextStationsPage()
    }

    // Runs the whole save on the IO dispatcher. Any exception inside runCatching, such as a null
    // normalized URL or a logo save without a logo store, ends in onComplete(false) without
    // calling onCatalogSubmissionResult.
    fun saveStation(
        formData: UserStationFormData,
        onCatalogSubmissionResult: (UserStationSaveResult) -> Unit,
        onComplete: (Boolean) -> Unit,
    ) {
        viewModelScope.launch(ioDispatcher) {
            _isSaving.value = true
            val result = runCatching {
                val now = System.currentTimeMillis()
                val existing = formData.stationId
                    ?.let { userStationDao.getStationById(it.toInt()) }
                // A newly picked logo is stored through saveLogoFileName; otherwise an edited
                // station keeps its existing logo file name.
                val logoFileName = formData.logoUri
                    ?.let(saveLogoFileName)
                    ?: existing?.logoFileName
                // A null result from URL normalization throws here and fails the save.
                val streamUrl = requireNotNull(
                    UserStationUrlPolicy.normalizeHttpUrlOrNull(
                        rawValue = formData.streamUrl,
                        allowEmptyAsNull = true
                    )
                )
                // A blank normalized website is stored as null.
                val websiteUrl = requireNotNull(
                    UserStationUrlPolicy.normalizeHttpUrlOrNull(
                        rawValue = formData.websiteUrl,
                        allowEmptyAsNull = false
                    )
                ).takeIf { it.isNotBlank() }
                // Keeps at most five distinct positive ids, falling back to the single genreId;
                // for example, [0, 4, 4, 9] becomes [4, 9].
                val normalizedGenreIds = formData.genreIds
                    .filter { it > 0 }
                    .distinct()
                    .take(5)
                    .ifEmpty { listOfNotNull(formData.genreId?.takeIf { it > 0 }) }
                // Names are trimmed, blanks removed and capped at the id count; with no ids,
                // take(0) empties the list, so the single genreName is used.
                val normalizedGenreNames = formData.genreNames
                    .map(String::trim)
                    .filter(String::isNotBlank)
                    .take(normalizedGenreIds.size)
                    .ifEmpty { listOfNotNull(formData.genreName?.trim()?.takeIf(String::isNotBlank)) }
                val primaryGenreId = normalizedGenreIds.firstOrNull()
                val primaryGenreName = normalizedGenreNames.firstOrNull()
                val dto = UserStationDto(
                    id = existing?.id ?: 0,
                    name = normalizeStationName(formData.name),
                    genreId = primaryGenreId,
                    genreName = primaryGenreName,
                    genreIds = encodeUserStationGenreIds(normalizedGenreIds),
                    genreNames = encodeUserStationGenreNames(normalizedGenreNames),
                    countryId = formData.countryId,
                    countryName = formData.countryName,
                    regionId = formData.regionId,
                    regionName = formData.regionName,
                    cityId = formData.cityId,
                    cityName = formData.cityName,
                    description = formData.description.trim(),
                    logoFileName = logoFileName,
                    streamUrl = streamUrl,
                    websiteUrl = websiteUrl,
                    isEnabled = formData.isEnabled,
                    position = existing?.position
                        ?: (userStationDao.getMaxPosition() + 1L),
                    createdAt = existing?.createdAt ?: now,
                    updatedAt = now,
                )
                val savedId = userStationDao.upsert(dto).toInt()
                // Catalog submission happens only for new stations that ask for it; edits and
                // local-only saves count as saved locally.
                if (!formData.submitToCatalog || formData.stationId != null) {
                    return@runCatching UserStationSaveResult(
                        savedLocally = true,
                        catalogSubmissionResult = null
                    )
                }
                // Uses the id returned by upsert when it is positive, so the submitted station
                // refers to the stored row.
                val submissionStation = dto.copy(
                    id = savedId.takeIf { it > 0 } ?: dto.id
                )
                val catalogSubmissionResult =
                    runCatching { submitUserStationForModeration(submissionStation) }
                        .fold(
                            onSuccess = { UserStationCatalogSubmissionResult.Submitted },
                            onFailure = { error ->
                                if (
                                    error is UserStationSubmissionException &&
                                    error.statusCode == HttpURLConnection.HTTP_CONFLICT &&
                                    error.errorCode in DuplicateSubmissionErrorCodes
                                ) {
                                    UserStationCatalogSubmissionResult.Duplicate
                                } else {
                                    UserStationCatalogSubmissionResult.Failed
                                }
                            }
                        )
                // A new station is kept locally only when the catalog accepted it; for Duplicate
                // or Failed the just-inserted row is deleted and savedLocally is false.
                if (catalogSubmissionResult != UserStationCatalogSubmissionResult.Submitted) {
                    userStationDao.deleteById(submissionStation.id)
                }
                UserStationSaveResult(
                    savedLocally =
                        catalogSubmissionResult == UserStationCatalogSubmissionResult.Submitted,
                    catalogSubmissionResult = catalogSubmissionResult
                )
            }
            if (result.isSuccess) {
                val saveResult = result.getOrThrow()
                withContext(Dispatchers.Main) {
                    onCatalogSubmissionResult(saveResult)
                    onComplete(saveResult.savedLocally)
                }
            } else {
                withContext(Dispatchers.Main) {
                    onComplete(false)
                }
            }
            // Reset only after the callbacks have run on the main thread.
            _isSaving.value = false
        }
    }

    // Trims, then title-cases only the first character when it is lowercase, so "  rock fm "
    // becomes "Rock fm"; other characters are unchanged, and blank input gives "".
    fun normalizeStationName(name: String): String {
        val trimmed = name.trim()
        if (trimmed.isEmpty()) return ""

        val first = trimmed[0]
        return (if (first.isLowerCase()) first.titlecase() else first.toString()) +
                trimmed.substring(1)
    }
}

/**
 * Error codes that, together with HTTP 409, turn a failed catalog submission into a Duplicate
 * result.
 */
@JvmField
val DuplicateSubmissionErrorCodes = setOf(
    "duplicate_stream",
    "duplicate_recent_submission"
)

/**
 * Derives the country, region and city options from stored stations. Each option needs both an id
 * and a non-blank name; for duplicate ids the first station supplies the name and parent ids.
 * Options are sorted by name lowercased with Locale.ROOT, so order does not depend on the device
 * locale.
 */
fun buildUserStationLocationFilters(userStations: List<UserStationDto>): UserStationLocationFilters {
    val countries = userStations
        .mapNotNull { station ->
            val id = station.countryId ?: return@mapNotNull null
            val name = station.countryName?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            UserStationLocationOption(id = id, name = name)
        }
        .distinctBy { it.id }
        .sortedBy { it.name.lowercase(Locale.ROOT) }

    val regions = userStations
        .mapNotNull { station ->
            val id = station.regionId ?: return@mapNotNull null
            val name = station.regionName?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            // Regions carry the station's country id so the list can be narrowed by the selected
            // country.
            UserStationLocationOption(
                id = id,
                name = name,
                parentCountryId = station.countryId
            )
        }
        .distinctBy { it.id }
        .sortedBy { it.name.lowercase(Locale.ROOT) }

    val cities = userStations
        .mapNotNull { station ->
            val id = station.cityId ?: return@mapNotNull null
            val name = station.cityName?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            // Cities carry both the country and region ids of the station they were taken from.
            UserStationLocationOption(
                id = id,
                name = name,
                parentCountryId = station.countryId,
                parentRegionId = station.regionId
            )
        }
        .distinctBy { it.id }
        .sortedBy { it.name.lowercase(Locale.ROOT) }

    return UserStationLocationFilters(
        countries = countries,
        regions = regions,
        cities = cities
    )
}
