/*
 * Holds the catalog filters in three flows: applied filters, a draft while the sheet is open, and
 * a picker over one directory. Picks go through applyCountries, applyGenres, applyLanguages or
 * select into applyPicked. That method writes the draft if one exists and otherwise commits and
 * saves. Each picker open, close and genre level bumps pickerVersion, and loads compare the
 * version they captured before writing.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.domain.catalog.CatalogDirectory
import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.domain.catalog.CatalogGenrePage
import com.garrorel.pcradio.domain.catalog.CatalogPickerOrdering
import com.garrorel.pcradio.domain.catalog.LoadCatalogFilterDirectoryUseCase
import com.garrorel.pcradio.domain.catalog.OrderCatalogPickerOptionsUseCase
import com.garrorel.pcradio.domain.catalog.ResolveCatalogGenrePickerUseCase
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.catalog.StationCatalogPreferencesUseCase
import com.garrorel.pcradio.domain.catalog.UpdateStationCatalogFiltersUseCase
import com.garrorel.pcradio.domain.network.NetworkStatus
import com.garrorel.pcradio.domain.network.ObserveNetworkStatusUseCase
import com.garrorel.pcradio.domain.network.ResolveNetworkRequestErrorUseCase
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * State of the station catalog's filters: the applied [filters], the additional-parameters sheet
 * ([draft], null while closed) and the directory picker opened over either ([picker]).
 * Applied filters are saved through [preferences] when given and restored from it at start.
 */
class StationCatalogFiltersViewModel(
    internal val loadDirectory: LoadCatalogFilterDirectoryUseCase,
    private val savedState: SavedStateHandle,
    private val preferences: StationCatalogPreferencesUseCase?,
    observeNetworkStatus: ObserveNetworkStatusUseCase,
    initialSelection: StationCatalogFilters,
    private val initialEditingGenre: CatalogFilterOption?,
) : ViewModel() {
    /**
     * Default-constructed selection, used by both resets and when a manual reopen finds nothing
     * saved.
     */
    val defaultFilters = StationCatalogFilters()

    /**
     * Starts from initialSelection; the restore in init replaces it at most once.
     */
    private val mutableFilters = MutableStateFlow(initialSelection)
    val filters: StateFlow<StationCatalogFilters> = mutableFilters.asStateFlow()

    private val mutableDraft = MutableStateFlow<StationCatalogFilters?>(null)
    val draft: StateFlow<StationCatalogFilters?> = mutableDraft.asStateFlow()

    internal val mutablePicker = MutableStateFlow<CatalogPickerState?>(null)
    val picker: StateFlow<CatalogPickerState?> = mutablePicker.asStateFlow()

    /**
     * True from the start when there are no preferences; otherwise it is set after the restore
     * attempt, whether or not it failed.
     */
    private val mutableIsRestored = MutableStateFlow(preferences == null)
    val isRestored: StateFlow<Boolean> = mutableIsRestored.asStateFlow()

    /** Language tag of directory requests; the screen sets it on each composition. */
    var language: String = Locale.getDefault().toLanguageTag()

    /** Bumped on every picker open or close; loads of an older session drop their results. */
    internal var pickerVersion: Long = 0L
    /**
     * Read in openPicker under a key of directory, language, country id, region id and ordering;
     * nothing in this class removes entries.
     */
    internal val directoryCache = mutableMapOf<String, List<CatalogFilterOption>>()
    internal var networkStatus: NetworkStatus = NetworkStatus.Available

    /**
     * Genre levels loaded so far per genreKey, including nextPage, so a cached level can resume
     * paging; partial levels are stored too.
     */
    private val genrePages = mutableMapOf<String, CatalogGenrePage>()
    private val pickerOrderings = mutableMapOf<CatalogDirectory, CatalogPickerOrdering>()
    /**
     * Ids applied from each directory, newest first, at most RECENT_LIMIT; they are used to put
     * recent options first.
     */
    private val recentIds = mutableMapOf<CatalogDirectory, List<Int>>()
    private var pickerJob: Job? = null
    /**
     * Set when navigation or a manual reopen supplies a selection, so a slower restore cannot
     * overwrite it.
     */
    private var selectionRequested = false
    private val updateFilters = UpdateStationCatalogFiltersUseCase()
    private val genrePicker = ResolveCatalogGenrePickerUseCase()

    init {
        viewModelScope.launch { observeNetworkStatus(observeNetworkStatus, this@StationCatalogFiltersViewModel) }
        if (preferences != null) {
            viewModelScope.launch {
                // Any failure from load becomes null. That keeps the current filters but still
                // marks the restore as done.
                val saved = runCatching { preferences.load() }.getOrNull()
                // A selection handed over by navigation meanwhile wins over the saved one.
                if (saved != null && !selectionRequested) mutableFilters.value = saved
                mutableIsRestored.value = true
            }
        }
    }

    fun openFilters() = editAdditional()

    /** Opens the additional-parameters sheet on a copy of the applied filters. */
    fun editAdditional() {
        // Opening again while the sheet is open keeps the existing draft instead of resetting it
        // to the applied filters.
        if (mutableDraft.value == null) mutableDraft.value = mutableFilters.value
    }

    fun setDraftOrdering(ordering: String) {
        mutableDraft.value = mutableDraft.value?.copy(ordering = ordering)
    }

    fun applyDraft() {
        val draft = mutableDraft.value ?: return
        // Closing the picker first cancels any load, so the load cannot write into the draft after
        // it is cleared.
        closePicker()
        mutableDraft.value = null
        commit(draft)
    }

    fun applyAdditional() = applyDraft()

    /**
     * Drops the draft and commits defaults at once, so dismissing afterwards cannot bring the old
     * filters back; resetFilters does the same.
     */
    fun resetDraft() {
        closePicker()
        mutableDraft.value = null
        commit(defaultFilters)
    }

    fun resetFilters() {
        closePicker()
        mutableDraft.value = null
        commit(defaultFilters)
    }

    /**
     * Leaves the applied filters untouched; only the draft and the picker are cleared.
     */
    fun dismissSheet() {
        closePicker()
        mutableDraft.value = null
    }

    fun openSelection(selection: StationCatalogFilters) {
        selectionRequested = true
        closePicker()
        mutableDraft.value = null
        commit(selection)
    }

    /** The catalog opened by hand shows the saved filters again, or none. */
    fun openManualSelection() {
        closePicker()
        mutableDraft.value = null
        // Without preferences, the applied filters stay as they are and the flag stays unset.
        if (preferences == null) return
        selectionRequested = true
        viewModelScope.launch {
            // Filters change only when the load finishes; a failure or a null result falls back to
            // defaults.
            mutableFilters.value = runCatching { preferences.load() }.getOrNull() ?: defaultFilters
        }
    }

    fun openPicker(directory: CatalogDirectory, force: Boolean = false) {
        // Any earlier load is cancelled and a new version is claimed before the picker state is
        // replaced.
        pickerJob?.cancel()
        val version = ++pickerVersion
        // Shows the draft's selections while the sheet is open, and the applied ones otherwise.
        val selection = mutableDraft.value ?: mutableFilters.value
        val ordering = pickerOrderings[directory] ?: CatalogPickerOrdering.NameAscending
        // The editing genre becomes the starting level only for the genre directory, and only if
        // it is a parent genre.
        val parentId = initialEditingGenre?.takeIf { directory == CatalogDirectory.Genre && it.isParentGenre() }?.id
        val state = CatalogPickerState(
            directory = directory,
            ordering = ordering,
            genreParentId = parentId,
            selectedCountries = selection.selectedCountries,
            selectedGenres = selection.selectedGenres,
            selectedLanguages = selection.selectedLanguages,
        )
        mutablePicker.value = state
        if (directory == CatalogDirectory.Genre) {
            openGenreLevel(state, force)
            return
        }
        // Region and city lists are scoped by country only when exactly one country is selected;
        // with none or several, countryId is null.
        val countryId = selection.selectedCountries.singleOrNull()?.id
            .takeIf { directory == CatalogDirectory.Region || directory == CatalogDirectory.City }
        val regionId = selection.region?.id.takeIf { directory == CatalogDirectory.City }
        // Null ids appear as the text null in the key, so an unscoped list gets its own entry; the
        // language is part of the key too.
        val cacheKey = "$directory|$language|$countryId|$regionId|$ordering"
        val cached = if (force) null else directoryCache[cacheKey]
        if (cached != null) {
            // A cached list shows at once with recent options first, but it stays marked as
            // loading while the load below still runs.
            mutablePicker.value = state.openPickerWithOptions(directory, cached, ordering, recentIds[directory].orEmpty(), true)
        }
        // Captured now so that a language change during the load does not alter this request.
        val requestLanguage = language
        pickerJob = viewModelScope.launch {
            loadOpenPicker(cached, this@StationCatalogFiltersViewModel, directory, requestLanguage, countryId, selection, version, cacheKey, ordering, recentIds[directory].orEmpty())
        }
    }

    fun closePicker() {
        pickerJob?.cancel()
        // Bumping the version makes a load that still writes back after cancellation see a
        // mismatch and drop its result.
        pickerVersion++
        mutablePicker.value = null
    }

    fun setPickerOrdering(ordering: CatalogPickerOrdering) {
        val state = mutablePicker.value ?: return
        // Remembered per directory, so the next openPicker starts with this ordering.
        pickerOrderings[state.directory] = ordering
        val reordered = state.copy(ordering = ordering)
        if (state.directory == CatalogDirectory.Genre) {
            // Genre pages are cached per ordering, so the level is cleared and reloaded; other
            // directories reorder what is already loaded without a request.
            mutablePicker.value = reordered.copy(genreLevelOptions = null, genreNextPage = null)
            openGenreLevel(mutablePicker.value!!, force = false)
        } else {
            mutablePicker.value = reordered.copy(options = OrderCatalogPickerOptionsUseCase()(state.options, ordering))
        }
    }

    fun updatePickerQuery(query: String) {
        val state = mutablePicker.value ?: return
        // An unchanged query returns early so no reload starts; outside the genre directory the
        // query is only stored.
        if (state.query == query) return
        mutablePicker.value = state.copy(query = query)
        if (state.directory == CatalogDirectory.Genre) {
            openGenreLevel(mutablePicker.value!!.copy(genreLevelOptions = null, genreNextPage = null), force = false)
        }
    }

    fun navigateGenreBack() {
        val state = mutablePicker.value ?: return
        // An active search is cleared first. With no search, the level climbs to the current
        // parent's own parent, and with no current parent it lands on the root, null.
        val next = if (state.query.isNotBlank()) {
            state.copy(query = "")
        } else {
            state.copy(genreParentId = state.genreParent?.parentId)
        }
        mutablePicker.value = next.copy(genreLevelOptions = null, genreNextPage = null)
        openGenreLevel(mutablePicker.value!!, force = false)
    }

    /** A click on a row: opens a parent genre's level, toggles a multi-select row, or selects. */
    fun activatePickerOption(option: CatalogFilterOption) {
        val state = mutablePicker.value ?: return
        when (state.directory) {
            CatalogDirectory.Genre -> {
                // A row opens its level only when no search is active and genrePicker.canOpen
                // agrees; canOpen is also told whether a load or an error is pending. Otherwise
                // the row toggles.
                if (state.query.isBlank() && genrePicker.canOpen(option, state.options, state.isLoading || state.hasError)) {
                    val opened = state.copy(genreParentId = option.id, genreLevelOptions = null, genreNextPage = null)
                    mutablePicker.value = opened
                    openGenreLevel(opened, force = false)
                } else {
                    toggleGenre(option)
                }
            }
            CatalogDirectory.Country -> toggleCountry(option)
            CatalogDirectory.Language -> toggleLanguage(option)
            else -> select(option)
        }
    }

    fun toggleCountry(option: CatalogFilterOption?) {
        val state = mutablePicker.value ?: return
        mutablePicker.value = state.copy(selectedCountries = toggled(state.selectedCountries, option))
    }

    fun toggleLanguage(option: CatalogFilterOption?) {
        val state = mutablePicker.value ?: return
        mutablePicker.value = state.copy(selectedLanguages = toggled(state.selectedLanguages, option))
    }

    fun toggleGenre(option: CatalogFilterOption?) {
        val state = mutablePicker.value ?: return
        // Null clears everything; otherwise genrePicker.toggle decides, given every option loaded
        // so far.
        val selected = if (option == null) emptyList() else genrePicker.toggle(state.selectedGenres, option, state.options)
        mutablePicker.value = state.copy(selectedGenres = selected)
    }

    fun applyCountries() {
        val state = mutablePicker.value ?: return
        val target = mutableDraft.value ?: mutableFilters.value
        val countries = state.selectedCountries
        // Region and city stay only while the single selected country stays the same.
        val sameCountry = countries.singleOrNull()?.id != null && countries.singleOrNull()?.id == target.selectedCountries.singleOrNull()?.id
        // Example: applied [France] with picked [France] keeps region and city. Picked [France,
        // Spain], or nothing picked, clears them, since singleOrNull gives null.
        val updated = if (sameCountry) {
            target.copy(country = countries.first(), countries = countries)
        } else {
            target.copy(country = countries.firstOrNull(), countries = countries, region = null, city = null)
        }
        remember(CatalogDirectory.Country, countries)
        applyPicked(updated)
    }

    fun applyGenres() {
        val state = mutablePicker.value ?: return
        val target = mutableDraft.value ?: mutableFilters.value
        remember(CatalogDirectory.Genre, state.selectedGenres)
        // The first picked genre also fills the single genre field, or null when none is picked.
        applyPicked(target.copy(genre = state.selectedGenres.firstOrNull(), genres = state.selectedGenres))
    }

    fun applyLanguages() {
        val state = mutablePicker.value ?: return
        val target = mutableDraft.value ?: mutableFilters.value
        remember(CatalogDirectory.Language, state.selectedLanguages)
        applyPicked(target.copy(language = state.selectedLanguages.firstOrNull(), languages = state.selectedLanguages))
    }

    fun resetCountries() {
        // Both calls return early while no picker is open; for countries the reset also clears
        // region and city.
        toggleCountry(null)
        applyCountries()
    }

    fun resetGenres() {
        toggleGenre(null)
        applyGenres()
    }

    fun resetLanguages() {
        toggleLanguage(null)
        applyLanguages()
    }

    /** Single-select directories (region, city): the choice is applied at once. */
    fun select(option: CatalogFilterOption?) {
        val state = mutablePicker.value ?: return
        val target = mutableDraft.value ?: mutableFilters.value
        // Only a non-null choice is remembered; updateFilters sets the field for the picker's
        // directory.
        option?.let { remember(state.directory, listOf(it)) }
        applyPicked(updateFilters(target, state.directory, option))
    }

    fun loadNextGenrePage() {
        val state = mutablePicker.value ?: return
        val nextPage = state.genreNextPage ?: return
        // Allows one page request at a time, only for genres, and only while another page exists.
        if (state.directory != CatalogDirectory.Genre || state.isLoading) return
        mutablePicker.value = state.copy(isLoading = true)
        // The current version is reused, not bumped, so switching level during the load discards
        // this page.
        val version = pickerVersion
        val requestLanguage = language
        pickerJob = viewModelScope.launch {
            requestGenrePage(version, genreKey(state), requestLanguage, state.genreParentId, state.query, nextPage, false)
        }
    }

    fun loadMoreGenres() = loadNextGenrePage()

    /**
     * Loads genre pages from [firstPage] into the open picker. A level is cached once its last
     * page has arrived.
     */
    internal suspend fun requestGenrePage(
        version: Long,
        cacheKey: String,
        language: String,
        parentGenreId: Int?,
        query: String,
        firstPage: Int,
        force: Boolean,
    ) {
        try {
            val ordering = mutablePicker.value?.ordering ?: CatalogPickerOrdering.NameAscending
            val page = loadDirectory.genrePage(language, parentGenreId, query, firstPage, ordering = ordering)
            // A closed, reopened or switched picker holds a newer version, and this result is
            // dropped.
            if (version != pickerVersion) return
            val state = mutablePicker.value ?: return
            // Page 1 starts the level over; later pages append to what this level already holds.
            val previous = if (firstPage == 1) emptyList() else state.genreLevelOptions.orEmpty()
            // Distinct by id together with isSubgenre, so an id present both as a genre and as a
            // subgenre stays twice.
            val level = (previous + page.options).distinctBy { it.id to it.isSubgenre }
            genrePages[cacheKey] = CatalogGenrePage(level, page.nextPage)
            // Only a complete level is handed to loadDirectory's cache, and never from a forced
            // load.
            if (page.nextPage == null && !force) {
                loadDirectory.cacheGenreLevel(language, parentGenreId, query, level, ordering)
            }
            // options collects every level seen and is what canOpen and toggle are given, while
            // genreLevelOptions holds this level alone.
            mutablePicker.value = state.copy(
                options = (state.options + page.options).distinctBy { it.id to it.isSubgenre },
                genreLevelOptions = level,
                genreNextPage = page.nextPage,
                isLoading = false,
                hasError = false,
                error = null,
            )
        } catch (cancelled: CancellationException) {
            // Cancellation is rethrown so a replaced load ends instead of showing an error.
            throw cancelled
        } catch (error: Exception) {
            // A failure from a stale load is ignored.
            if (version == pickerVersion) {
                mutablePicker.value = mutablePicker.value?.copy(
                    isLoading = false,
                    hasError = true,
                    error = ResolveNetworkRequestErrorUseCase().resolve(error, networkStatus),
                )
            }
        }
    }

    private fun openGenreLevel(state: CatalogPickerState, force: Boolean) {
        // Cancels the running load and claims a version. A memory hit fills the level with no
        // request. A miss shows loading and launches loadGenreLevel with that version and key.
        pickerJob?.cancel()
        val version = ++pickerVersion
        val key = genreKey(state)
        val cached = if (force) null else genrePages[key]
        if (cached != null) {
            mutablePicker.value = state.copy(
                options = (state.options + cached.options).distinctBy { it.id to it.isSubgenre },
                genreLevelOptions = cached.options,
                genreNextPage = cached.nextPage,
                isLoading = false,
            )
            return
        }
        mutablePicker.value = state.copy(isLoading = true, hasError = false, error = null)
        val requestLanguage = language
        pickerJob = viewModelScope.launch {
            loadGenreLevel(state.query, null, this@StationCatalogFiltersViewModel, requestLanguage, state.genreParentId, state, version, key, false, force)
        }
    }

    /**
     * With a blank query the key holds the parent id, which is parent:null at the root. Otherwise
     * it holds search: plus the trimmed query, so " rock " and "rock" share pages.
     */
    private fun genreKey(state: CatalogPickerState): String =
        "$language|${state.ordering}|${if (state.query.isBlank()) "parent:${state.genreParentId}" else "search:${state.query.trim()}"}"

    private fun applyPicked(updated: StationCatalogFilters) {
        closePicker()
        if (mutableDraft.value != null) {
            mutableDraft.value = updated
        } else {
            commit(updated)
        }
    }

    private fun commit(updated: StationCatalogFilters) {
        // Saving runs in the background, and its failures are ignored.
        mutableFilters.value = updated
        val store = preferences ?: return
        viewModelScope.launch { runCatching { store.save(updated) } }
    }

    private fun remember(directory: CatalogDirectory, options: List<CatalogFilterOption>) {
        // Example: recent [3, 5] and picked [5, 9] give [5, 9, 3], cut to RECENT_LIMIT.
        recentIds[directory] = (options.map { it.id } + recentIds[directory].orEmpty()).distinct().take(RECENT_LIMIT)
    }

    private fun toggled(selected: List<CatalogFilterOption>, option: CatalogFilterOption?): List<CatalogFilterOption> = when {
        option == null -> emptyList()
        // Matching is by id, so a second click removes the option; null clears all.
        selected.any { it.id == option.id } -> selected.filterNot { it.id == option.id }
        else -> selected + option
    }

    private companion object {
        const val RECENT_LIMIT = 5
    }
}

/**
 * The picker with a loaded directory: options in the requested ordering, recently chosen ones
 * first.
 */
internal fun CatalogPickerState.openPickerWithOptions(
    directory: CatalogDirectory,
    options: List<CatalogFilterOption>,
    ordering: CatalogPickerOrdering,
    recentIds: List<Int>,
    isLoading: Boolean,
): CatalogPickerState {
    val ordered = OrderCatalogPickerOptionsUseCase()(options, ordering)
    // Example: ordered [A1, B2, C3] with recent ids [3, 7] gives [C3, A1, B2]; ids that are not
    // loaded are skipped.
    val recent = recentIds.mapNotNull { id -> ordered.firstOrNull { it.id == id } }
    return copy(
        directory = directory,
        ordering = ordering,
        options = recent + (ordered - recent.toSet()),
        isLoading = isLoading,
        hasError = false,
        error = null,
    )
}
