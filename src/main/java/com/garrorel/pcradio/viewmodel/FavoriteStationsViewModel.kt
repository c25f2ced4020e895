/*
 * Holds the favourites screen's state: the root folder's station ids, the user folders, and
 * per-folder lists of station details. These lists are paged out of the local favourites table and
 * filled in from the API by station id. Each folder key has three entries: a FolderPagingState in
 * paging, at most one running page job in pageJobs, and the station ids seen at its last load in
 * lastFolderIds. refreshFolderStationsIfChanged compares that record with the table and restarts
 * paging from the first page when they differ. Edits write to the DAOs first, then either patch
 * the in-memory lists or fall back to that check. Genre and dimension facets are prepared through
 * the favourite genre index use case in jobs of their own.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.data.player.toPlaybackStation
import com.garrorel.pcradio.domain.player.CreateStationListPlaybackContextUseCase
import com.garrorel.pcradio.domain.player.PlaybackNavigationContext
import com.garrorel.pcradio.domain.player.StationNavigationSource
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.api.StationsByIdsRequest
import com.garrorel.pcradio.data.dto.FavoriteFolderDao
import com.garrorel.pcradio.data.dto.FavoriteFolderDto
import com.garrorel.pcradio.data.dto.FavoriteFolderStationCount
import com.garrorel.pcradio.data.dto.FavoriteGenreStationPositionDao
import com.garrorel.pcradio.data.dto.FavoriteStationDao
import com.garrorel.pcradio.data.dto.FavoriteStationDto
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.domain.account.ObserveAccountCollectionRevisionUseCase
import com.garrorel.pcradio.domain.favorites.FavoriteGenreFacet
import com.garrorel.pcradio.domain.favorites.ManageFavoriteGenreIndexUseCase
import com.garrorel.pcradio.domain.favorites.ReorderFavoriteFoldersUseCase
import com.garrorel.pcradio.domain.review.RecordInAppReviewFavoriteActionUseCase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Favourites (folder 0, the root) and the user's folders, paged from the favourites table with the
 * station details fetched by id. Folder keys are folder ids; the root uses key 0.
 */
class FavoriteStationsViewModel(
    internal val favoriteStationDao: FavoriteStationDao,
    private val favoriteFolderDao: FavoriteFolderDao,
    private val recordInAppReviewFavoriteAction: RecordInAppReviewFavoriteActionUseCase,
    private val favoriteGenreStationPositionDao: FavoriteGenreStationPositionDao,
    private val reorderFavoriteFolders: ReorderFavoriteFoldersUseCase,
    observeAccountCollectionRevision: ObserveAccountCollectionRevisionUseCase,
    private val manageFavoriteGenreIndex: ManageFavoriteGenreIndexUseCase,
    private val languageProvider: () -> String,
) : ViewModel() {

    /**
     * Refilled from the table by refreshFavoriteIds after every add or remove, so membership
     * checks need no DAO call.
     */
    private val _favoriteIds = MutableStateFlow<Set<Int>>(emptySet())
    /** Stations in the root folder. */
    val favoriteIds: StateFlow<Set<Int>> = _favoriteIds.asStateFlow()

    /**
     * Replaced whole from getAllFolders after each folder edit; empty until loadFolders or an edit
     * has run.
     */
    private val _folders = MutableStateFlow<List<FavoriteFolderDto>>(emptyList())
    val folders: StateFlow<List<FavoriteFolderDto>> = _folders.asStateFlow()

    /**
     * Collected eagerly from creation, so counts are ready before any screen subscribes; keys
     * follow the count rows' folderId, which may be null.
     */
    val folderStationCounts: StateFlow<Map<Int?, Int>> = favoriteStationDao.observeFolderStationCounts()
        .map { counts: List<FavoriteFolderStationCount> -> mapFavoriteFolderStationCounts(counts) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyMap())

    /** Revision of the account's collection; a change means favourites were synced. */
    val collectionRevision: StateFlow<Long> = observeAccountCollectionRevision()
        .stateIn(viewModelScope, SharingStarted.Eagerly, 0L)

    /**
     * Always the same list as key 0 of _folderPagedUi, because replaceFolderUi writes both.
     */
    internal val _favoritesUi = MutableStateFlow<List<FavoriteStationUi>>(emptyList())
    /** The loaded pages of the root folder. */
    val favoritesUi: StateFlow<List<FavoriteStationUi>> = _favoritesUi.asStateFlow()

    /**
     * Set whole by loadAllFavoritesForReorder; the remove paths and reorderFavorites change it in
     * place.
     */
    internal val _allFavoritesUi = MutableStateFlow<List<FavoriteStationUi>>(emptyList())
    /** Every station of the folder last loaded whole for reordering. */
    val allFavoritesUi: StateFlow<List<FavoriteStationUi>> = _allFavoritesUi.asStateFlow()

    /**
     * Loaded items per folder key, appended page by page; a key with no entry has never been
     * loaded or was dropped by deleteFolder.
     */
    internal val _folderPagedUi = MutableStateFlow<Map<Int, List<FavoriteStationUi>>>(emptyMap())
    val folderPagedUi: StateFlow<Map<Int, List<FavoriteStationUi>>> = _folderPagedUi.asStateFlow()

    /**
     * A key is added before a page request and removed in that request's finally block, or at once
     * when the folder is already fully loaded.
     */
    private val _folderApiLoading = MutableStateFlow<Set<Int>>(emptySet())
    /** Folders with a page request running. */
    val folderApiLoading: StateFlow<Set<Int>> = _folderApiLoading.asStateFlow()

    internal val _errorState = MutableStateFlow<String?>(null)
    val errorState: StateFlow<String?> = _errorState.asStateFlow()

    internal val _genreFacets = MutableStateFlow<List<FavoriteGenreFacet>>(emptyList())
    val genreFacets: StateFlow<List<FavoriteGenreFacet>> = _genreFacets.asStateFlow()
    internal val _countryFacets = MutableStateFlow<List<FavoriteGenreFacet>>(emptyList())
    val countryFacets: StateFlow<List<FavoriteGenreFacet>> = _countryFacets.asStateFlow()
    internal val _languageFacets = MutableStateFlow<List<FavoriteGenreFacet>>(emptyList())
    val languageFacets: StateFlow<List<FavoriteGenreFacet>> = _languageFacets.asStateFlow()

    /**
     * Becomes true only when the index reports complete after a successful prepare.
     */
    private val _genreIndexReady = MutableStateFlow(false)
    val genreIndexReady: StateFlow<Boolean> = _genreIndexReady.asStateFlow()
    private val _genreIndexLoading = MutableStateFlow(false)
    val genreIndexLoading: StateFlow<Boolean> = _genreIndexLoading.asStateFlow()
    private val _dimensionsLoading = MutableStateFlow(false)
    val dimensionsLoading: StateFlow<Boolean> = _dimensionsLoading.asStateFlow()
    /**
     * Raised only after prepareDimensions succeeds, so observers can reread the dimension facets.
     */
    private val _dimensionsRevision = MutableStateFlow(0)
    /** Grows each time the country and language facets are rebuilt. */
    val dimensionsRevision: StateFlow<Int> = _dimensionsRevision.asStateFlow()

    /**
     * Maps a parent genre id to station ids sorted by saved position; filled by
     * reloadFavoriteGenrePositions.
     */
    private val _genrePositions = MutableStateFlow<Map<Int, List<Int>>>(emptyMap())
    /** Saved station order per parent genre. */
    val genrePositions: StateFlow<Map<Int, List<Int>>> = _genrePositions.asStateFlow()

    /** Paging per folder key. */
    private val paging = mutableMapOf<Int, FolderPagingState>()
    /** Station ids of each folder as last loaded, to tell when the table changed. */
    internal val lastFolderIds = mutableMapOf<Int, List<Int>>()
    /**
     * One job per folder key; loadNextFolderStationsPage will not start a second job while one is
     * active, and reloads cancel it first.
     */
    private val pageJobs = mutableMapOf<Int, Job>()
    /**
     * Cancelled before each relaunch so only the build for the latest language tag keeps running;
     * dimensionFacetsJob below works the same way.
     */
    private var genreFacetsJob: Job? = null
    private var dimensionFacetsJob: Job? = null

    init {
        // Fills favoriteIds from the table as soon as the view model exists.
        viewModelScope.launch { refreshFavoriteIds() }
    }

    fun loadFolders() {
        viewModelScope.launch {
            // Reads every folder from the DAO and publishes them in the order it returns.
            _folders.value = favoriteFolderDao.getAllFolders()
        }
    }

    /**
     * Names are trimmed, and a blank name returns without touching the database or calling
     * onCreated.
     */
    fun createFolder(name: String, onCreated: (Int) -> Unit = {}) {
        val trimmed = name.trim()
        if (trimmed.isEmpty()) return
        viewModelScope.launch {
            // The new row id comes back as a Long and is narrowed to Int.
            val id = favoriteFolderDao.insertFolder(FavoriteFolderDto(name = trimmed)).toInt()
            _folders.value = favoriteFolderDao.getAllFolders()
            // Runs after the folder list is refreshed, so the callback can already find the new
            // folder in folders.
            onCreated(id)
        }
    }

    /** Deletes the folder and its station memberships; the stations stay in the root. */
    fun deleteFolder(folder: FavoriteFolderDto) {
        viewModelScope.launch {
            // After the DAO delete, the folder's cached list, recorded ids and paging state are
            // all dropped, so a later open starts from the first page.
            favoriteFolderDao.deleteFolder(folder)
            _folders.value = favoriteFolderDao.getAllFolders()
            _folderPagedUi.value = _folderPagedUi.value - folder.id
            lastFolderIds.remove(folder.id)
            clearFolderPageCache(folder.id)
        }
    }

    fun reorderFolders(folderIds: List<Int>) {
        viewModelScope.launch {
            // The use case stores the new folder order, then the list is reread so folders shows
            // it.
            reorderFavoriteFolders(folderIds)
            _folders.value = favoriteFolderDao.getAllFolders()
        }
    }

    fun addToFavorites(stationId: Int, folderId: Int = 0, api: PCRadioApi, station: StationDto? = null) {
        viewModelScope.launch {
            try {
                // The DAO adds the row at the end only if it is missing and returns its row, whose
                // timestamps and position feed the UI item below.
                val row = favoriteStationDao.addToFavoritesAtEndIfMissing(FavoriteStationDto(stationId = stationId, folderId = folderId))
                // Only adds to the root count as favourite actions for the in-app review.
                if (folderId == 0) recordInAppReviewFavoriteAction()
                refreshFavoriteIds()
                // A known station joins a loaded list at once; otherwise the list reloads.
                if (station != null && paging[folderId]?.allLoaded == true) {
                    // Built from the station the caller passed plus the row's dates and position,
                    // so no API call is needed.
                    val item = FavoriteStationUi(station, folderId, row.addedToFolderAt, row.createdAt, row.position)
                    val current = folderItems(folderId)
                    // Guards against listing the station twice when it was already in the loaded
                    // list.
                    if (current.none { it.station.id == stationId }) {
                        replaceFolderUi(folderId, current + item)
                        // Resyncs the recorded ids with the table so a later
                        // refreshFolderStationsIfChanged sees no difference and does not reload.
                        lastFolderIds[folderId] = favoriteStationDao.getFavoritesForFolderOrdered(folderId).map { it.stationId }
                    }
                } else {
                    // Used for partly loaded folders or unknown stations; it does nothing if the
                    // folder has never been loaded.
                    refreshFolderStationsIfChanged(folderId, api)
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so a cancelled coroutine stops instead of being
                // reported in errorState; the other handlers below do the same.
                throw e
            } catch (e: Exception) {
                // Any other failure only publishes its message; the lists keep whatever state they
                // had reached.
                _errorState.value = e.message
            }
        }
    }

    fun removeFromFavorites(stationId: Int, api: PCRadioApi) {
        viewModelScope.launch {
            // A null folder means the root, so only the root membership is removed; memberships in
            // user folders stay.
            removeStationFromFolderImpl(null, stationId, api)
            refreshFavoriteIds()
        }
    }

    fun removeFromFolder(stationId: Int, folderId: Int, api: PCRadioApi) {
        viewModelScope.launch {
            // Removes only this folder's membership; the root and other folders keep the station.
            removeStationFromFolderImpl(folderId, stationId, api)
            refreshFavoriteIds()
        }
    }

    /**
     * Deletes the station from every folder and its saved genre positions, then strips it from
     * every in-memory list without reloading.
     */
    fun removeFromFavoritesEverywhere(stationId: Int, api: PCRadioApi) {
        viewModelScope.launch {
            try {
                favoriteStationDao.removeFromEverywhere(stationId)
                favoriteGenreStationPositionDao.deletePositionsForStation(stationId)
                _favoritesUi.value = _favoritesUi.value.filterNot { it.station.id == stationId }
                _allFavoritesUi.value = _allFavoritesUi.value.filterNot { it.station.id == stationId }
                _folderPagedUi.value = _folderPagedUi.value.mapValues { (_, items) -> items.filterNot { it.station.id == stationId } }
                // Keeps each folder's next page aligned after the row disappears. For example,
                // with recorded ids [5, 7, 9, 11] and an offset of 3, removing 7 (index 1) lowers
                // the offset to 2, which is where 11 now sits.
                paging.forEach { (key, state) ->
                    val index = lastFolderIds[key]?.indexOf(stationId) ?: -1
                    if (index in 0 until state.currentOffset) state.currentOffset -= 1
                }
                // Runs after the offsets are adjusted, because the index lookup above needs the
                // old lists; it also keeps later change checks from seeing a difference.
                lastFolderIds.replaceAll { _, ids -> ids - stationId }
                refreshFavoriteIds()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _errorState.value = e.message
            }
        }
    }

    /**
     * Puts the station into exactly [folderIds] among the user folders; the root membership is not
     * touched. [initialIds] are the folders it was in when the dialog opened.
     */
    fun setStationFolders(
        stationId: Int,
        folderIds: Set<Int>,
        api: PCRadioApi,
        folderTimestamps: Map<Int, Long> = emptyMap(),
        initialIds: Set<Int> = emptySet(),
    ) {
        viewModelScope.launch {
            try {
                // Only the differences reach the DAO. For example, initialIds {1, 2} and folderIds
                // {2, 3} add {3} and remove {1}.
                val before = favoriteStationDao.applyStationFolderEdits(
                    stationId = stationId,
                    addedFolderIds = folderIds - initialIds,
                    removedFolderIds = initialIds - folderIds,
                    folderTimestamps = folderTimestamps,
                )
                (before + folderIds).forEach { refreshFolderStationsIfChanged(it, api) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _errorState.value = e.message
            }
        }
    }

    /** Saves the order of a folder (0 is the root) and shows it at once. */
    fun reorderFavorites(folderId: Int, orderedIds: List<Int>, api: PCRadioApi, languageTag: String? = null) {
        // Maps each station id to its wanted index, e.g. [9, 4] becomes {9: 0, 4: 1}.
        val rank = orderedIds.withIndex().associate { it.value to it.index }
        // Ids missing from orderedIds go to the end, and sortedBy is stable, so they keep their
        // relative order; items [4, 7, 9] with [9, 4] become [9, 4, 7].
        fun List<FavoriteStationUi>.reordered() = sortedBy { rank[it.station.id] ?: Int.MAX_VALUE }
        // The lists are reordered before the save so the new order shows at once.
        replaceFolderUi(folderId, folderItems(folderId).reordered())
        _allFavoritesUi.value = _allFavoritesUi.value.reordered()
        viewModelScope.launch {
            try {
                favoriteStationDao.replaceOrder(folderId, orderedIds)
                // Recording the saved order keeps a later change check from reloading the folder.
                lastFolderIds[folderId] = favoriteStationDao.getFavoritesForFolderOrdered(folderId).map { it.stationId }
                // Cached pages hold the old order.
                clearFolderPageCache(folderId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _errorState.value = e.message
                // On failure this reloads only if the table's ids now differ from those recorded
                // at the last load.
                refreshFolderStationsIfChanged(folderId, api)
            }
        }
    }

    fun loadFavorites(api: PCRadioApi) {
        // Starts the root over from its first page with the default "my_order" ordering and no
        // filters.
        reloadFolderStationsPage(0, api)
    }

    fun loadNextFavoritesPage(
        api: PCRadioApi,
        sortOrdering: String? = null,
        languageTag: String? = null,
        filters: FavoriteStationFilters? = null,
    ) {
        // Passing null ordering and filters keeps the root's current ones.
        loadNextFolderStationsPage(0, api, sortOrdering, languageTag, filters)
    }

    /** The folders (0 is the root) the station is saved in. */
    suspend fun getFoldersForStation(stationId: Int): List<Int> =
        favoriteStationDao.getAllFavorites().filter { it.stationId == stationId }.map { it.folderId }

    fun refreshFavoritesIfChanged(api: PCRadioApi) {
        viewModelScope.launch {
            refreshFavoriteIds()
            // Refreshes the root ids, then reloads the root only if it was loaded before and its
            // rows changed.
            refreshFolderStationsIfChanged(0, api)
        }
    }

    fun markFolderRefreshInProgress(folderId: Int) {
        // Raises the loading flag before a load begins; loadNextFolderStationsPage clears it when
        // its job ends or when nothing is left to load.
        _folderApiLoading.value = _folderApiLoading.value + folderId
    }

    /** Starts the folder over from its first page with this ordering and these filters. */
    fun reloadFolderStationsPage(
        folderId: Int,
        api: PCRadioApi,
        sortOrdering: String = "my_order",
        languageTag: String? = null,
        filters: FavoriteStationFilters = FavoriteStationFilters(),
    ) {
        // Cancels the running page job so its page is not appended to the list that is about to be
        // emptied.
        pageJobs.remove(folderId)?.cancel()
        paging[folderId] = FolderPagingState(ordering = sortOrdering, filters = filters)
        replaceFolderUi(folderId, emptyList())
        // Begins the first page at once with the fresh state set above.
        loadNextFolderStationsPage(folderId, api, sortOrdering, languageTag, filters)
    }

    fun loadNextFolderStationsPage(
        folderId: Int,
        api: PCRadioApi,
        sortOrdering: String? = null,
        languageTag: String? = null,
        filters: FavoriteStationFilters? = null,
    ) {
        // A second call while a page is loading is ignored rather than queued.
        if (pageJobs[folderId]?.isActive == true) return
        // A new state takes the given ordering and filters, so the change check below does not
        // trigger for it.
        val state = paging.getOrPut(folderId) {
            // A paging state never made or dropped by a cache clear starts the list over.
            replaceFolderUi(folderId, emptyList())
            FolderPagingState(ordering = sortOrdering ?: "my_order", filters = filters ?: FavoriteStationFilters())
        }
        // A changed ordering or filter set starts over.
        if ((sortOrdering != null && sortOrdering != state.ordering) || (filters != null && filters != state.filters)) {
            // A reload rebuilds the state and calls back here; the values then match, so this
            // branch does not repeat.
            reloadFolderStationsPage(folderId, api, sortOrdering ?: state.ordering, languageTag, filters ?: state.filters)
            return
        }
        if (state.allLoaded) {
            // Nothing is left to load; this clears any flag set earlier by
            // markFolderRefreshInProgress.
            _folderApiLoading.value = _folderApiLoading.value - folderId
            return
        }
        _folderApiLoading.value = _folderApiLoading.value + folderId
        pageJobs[folderId] = viewModelScope.launch {
            try {
                // Without a language tag, the current preferred language is read from
                // languageProvider.
                loadFolderPage(folderId, state, api, languageTag ?: languageProvider())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _errorState.value = e.message
            } finally {
                _folderApiLoading.value = _folderApiLoading.value - folderId
            }
        }
    }

    /** The folder's loaded stations as the player's next/previous list, continued by the folder's saved order. */
    suspend fun folderPlaylist(folderId: Int, items: List<FavoriteStationUi>): PlaybackNavigationContext =
        CreateStationListPlaybackContextUseCase().invoke(
            StationNavigationSource.FAVORITES,
            items.mapNotNull { it.station.toPlaybackStation() },
            favoriteStationDao.getFavoritesForFolderOrdered(folderId).map { it.stationId }
        )

    /** Loads the whole folder in saved order, for the reorder mode. */
    fun loadAllFavoritesForReorder(folderId: Int, api: PCRadioApi, languageTag: String? = null) {
        // Cancels paging so a running page cannot append to the full list being built here.
        pageJobs.remove(folderId)?.cancel()
        viewModelScope.launch {
            try {
                val rows = favoriteStationDao.getFavoritesForFolderOrdered(folderId)
                // All the folder's stations are fetched in one request; rows whose station is
                // missing from the reply are dropped from the list.
                val stations = fetchStations(api, rows.map { it.stationId }, languageTag ?: languageProvider())
                val items = rows.mapNotNull { row -> stations[row.stationId]?.let { row.toUi(it) } }
                _allFavoritesUi.value = items
                // Marks the folder fully loaded with the offset at the table's end, so later page
                // calls return at once until the cache is cleared.
                paging[folderId] = FolderPagingState(currentOffset = rows.size, loadedIds = items.map { it.station.id }.toMutableSet(), allLoaded = true)
                lastFolderIds[folderId] = rows.map { it.stationId }
                replaceFolderUi(folderId, items)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _errorState.value = e.message
            }
        }
    }

    fun prepareFavoriteGenres(languageTag: String) {
        genreFacetsJob?.cancel()
        // Runs the facet build through prepareFavoriteGenres, passing this view model, as a job
        // the next call cancels.
        genreFacetsJob = viewModelScope.launch { prepareFavoriteGenres(manageFavoriteGenreIndex, languageTag, this@FavoriteStationsViewModel) }
        // A separate coroutine prepares the index itself; a later call does not cancel it.
        viewModelScope.launch {
            _genreIndexLoading.value = true
            try {
                manageFavoriteGenreIndex.prepare(languageTag)
                // Ready reflects whether the index is complete after prepare, not just that
                // prepare returned.
                _genreIndexReady.value = manageFavoriteGenreIndex.isComplete()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _errorState.value = e.message
            } finally {
                _genreIndexLoading.value = false
            }
        }
    }

    fun prepareFavoriteDimensions(languageTag: String) {
        dimensionFacetsJob?.cancel()
        // Launches the dimension facet build the same way as the genre one, as a job cancelled by
        // the next call.
        dimensionFacetsJob = viewModelScope.launch { prepareFavoriteDimensions(manageFavoriteGenreIndex, languageTag, this@FavoriteStationsViewModel) }
        viewModelScope.launch {
            _dimensionsLoading.value = true
            try {
                manageFavoriteGenreIndex.prepareDimensions(languageTag)
                _dimensionsRevision.value += 1
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _errorState.value = e.message
            } finally {
                _dimensionsLoading.value = false
            }
        }
    }

    fun reloadFavoriteGenrePositions() {
        viewModelScope.launch {
            // Groups all saved rows by parent genre and keeps station ids in position order; rows
            // (g1, s5, p2) and (g1, s3, p1) give {g1: [3, 5]}.
            _genrePositions.value = favoriteGenreStationPositionDao.getAllPositions()
                .groupBy { it.parentGenreId }
                .mapValues { (_, rows) -> rows.sortedBy { it.position }.map { it.stationId } }
        }
    }

    internal fun replaceFolderUi(folderId: Int, items: List<FavoriteStationUi>) {
        // Writes the folder's list and, for key 0, mirrors it into favoritesUi so both views
        // match.
        _folderPagedUi.value = _folderPagedUi.value + (folderId to items)
        if (folderId == 0) _favoritesUi.value = items
    }

    /** Forgets the loaded pages of one folder, or of every folder when [folderId] is null. */
    internal fun clearFolderPageCache(folderId: Int? = null) {
        // When null, every key except 0 is dropped, so the root keeps its paging; a dropped key
        // makes the next page call start from an empty list.
        if (folderId == null) paging.keys.removeAll { it != 0 } else paging.remove(folderId)
    }

    internal fun clearRootPageCache() {
        // Drops only the root's paging state, so its next page call rebuilds the list from the
        // first page.
        paging.remove(0)
    }

    /** Reloads a folder already shown when its rows in the table differ from what was loaded. */
    internal suspend fun refreshFolderStationsIfChanged(folderId: Int, api: PCRadioApi) {
        // A folder with no record has never been loaded and is skipped.
        val loaded = lastFolderIds[folderId] ?: return
        val current = favoriteStationDao.getFavoritesForFolderOrdered(folderId).map { it.stationId }
        // The lists are compared in order, so a changed order in the table also counts as a
        // change.
        if (current == loaded) return
        val state = paging[folderId]
        // Restarts with the folder's current ordering and filters; the language falls back to
        // languageProvider.
        reloadFolderStationsPage(folderId, api, state?.ordering ?: "my_order", null, state?.filters ?: FavoriteStationFilters())
    }

    private fun folderItems(folderId: Int): List<FavoriteStationUi> =
        if (folderId == 0) _favoritesUi.value else _folderPagedUi.value[folderId].orEmpty()

    private suspend fun refreshFavoriteIds() {
        // The root's ids as a set, with the saved order dropped.
        _favoriteIds.value = favoriteStationDao.getFavoritesForFolderOrdered(0).map { it.stationId }.toSet()
    }

    private suspend fun loadFolderPage(folderId: Int, state: FolderPagingState, api: PCRadioApi, language: String) {
        // The table is reread for every page, so the offset indexes into its current rows;
        // "my_order" keeps the DAO order and any other ordering is sorted with
        // AddedToFolderAtDescendingComparator.
        val rows = favoriteStationDao.getFavoritesForFolderOrdered(folderId).let { ordered ->
            if (state.ordering == "my_order") ordered else ordered.sortedWith(AddedToFolderAtDescendingComparator())
        }
        // Records the ids this load saw so later change checks compare against them.
        lastFolderIds[folderId] = rows.map { it.stationId }
        val items = mutableListOf<FavoriteStationUi>()
        var offset = state.currentOffset
        // Filters drop stations after they are fetched, so pages are read until one fills or the
        // folder ends.
        while (items.size < state.pageSize && offset < rows.size) {
            // Each chunk holds at most one page of rows. With a page size of 3, and a filter
            // keeping one station per chunk, three chunks are read as the offset moves 0, 3, 6, 9.
            val chunk = rows.subList(offset, minOf(offset + state.pageSize, rows.size))
            offset += chunk.size
            val stations = fetchStations(api, chunk.map { it.stationId }, language, state.filters)
            chunk.forEach { row ->
                val station = stations[row.stationId] ?: return@forEach
                // loadedIds.add is false for ids already shown, so a station never appears twice
                // across pages.
                if (state.filters.matches(station) && state.loadedIds.add(station.id)) items += row.toUi(station)
            }
        }
        state.currentOffset = offset
        state.currentPage += 1
        // The folder counts as fully loaded once the offset reaches the end of the rows, even if
        // this page is short.
        state.allLoaded = offset >= rows.size
        // The new page is appended to whatever the folder currently shows.
        replaceFolderUi(folderId, folderItems(folderId) + items)
    }

    private suspend fun fetchStations(
        api: PCRadioApi,
        ids: List<Int>,
        language: String,
        filters: FavoriteStationFilters = FavoriteStationFilters(),
    ): Map<Int, StationDto> {
        // An empty id list makes no request.
        if (ids.isEmpty()) return emptyMap()
        // pageSize equals the number of ids so every requested station can come back in one reply;
        // the country falls back to availabilityCountryId, and region and city are sent as given.
        return api.getStationsByIds(
            body = StationsByIdsRequest(ids),
            pageSize = ids.size,
            lang = language,
            country = filters.countryId ?: filters.availabilityCountryId,
            region = filters.regionId,
            city = filters.cityId,
        ).results.associateBy { it.id }
    }

    private fun FavoriteStationFilters.matches(station: StationDto): Boolean {
        // The single genreId is merged with genreIds; an empty set means no genre filter,
        // otherwise either a genre or a subgenre id must match.
        val genreOk = (genreIds + listOfNotNull(genreId)).let { wanted ->
            wanted.isEmpty() || station.genres.any { it.id in wanted } || station.subgenres.any { it.id in wanted }
        }
        // Countries are checked here against station.country; both conditions must hold.
        val countryOk = countryIds.isEmpty() || station.country in countryIds
        return genreOk && countryOk
    }

    private fun FavoriteStationDto.toUi(station: StationDto) =
        FavoriteStationUi(station, folderId, addedToFolderAt, createdAt, position)
}

/**
 * Turns count rows into a map by folder id; if a folder id repeats, associate keeps the last
 * count.
 */
fun mapFavoriteFolderStationCounts(counts: List<FavoriteFolderStationCount>): Map<Int?, Int> {
    return counts.associate { it.folderId to it.stationsCount }
}
