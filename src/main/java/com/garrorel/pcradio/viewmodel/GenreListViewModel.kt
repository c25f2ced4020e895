/*
 * Holds the state of a genre list screen as StateFlows and fills it from StationRepository in
 * three modes: paged browsing (loadGenres), search with its own saved paging context
 * (searchGenres, then loadNextSearchPage), and favourites loaded by id (loadGenresByIds). Every
 * load increments requestGeneration and cancels currentLoadJob before it launches, so only one
 * request runs at a time. A finished or failed job updates errors and the loading flag only if its
 * captured id still matches requestGeneration. Each result passes through resolveGenres, which
 * builds Genre objects and fills in parent names from a per-language name map and DetailCache;
 * setLang clears both.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.cache.DetailCache
import com.garrorel.pcradio.data.dto.GenreDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class GenreListViewModel(
    private val repository: StationRepository
) : ViewModel() {

    private val _genres = MutableStateFlow<List<Genre>>(emptyList())
    val genres: StateFlow<List<Genre>> = _genres.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _paginationError = MutableStateFlow<String?>(null)
    val paginationError: StateFlow<String?> = _paginationError.asStateFlow()

    private val _wasSearched = MutableStateFlow(false)
    val wasSearched: StateFlow<Boolean> = _wasSearched

    private val _currentPage = MutableStateFlow(1)
    val currentPage: StateFlow<Int> = _currentPage

    private val _hasNextPage = MutableStateFlow(true)
    val hasNextPage: StateFlow<Boolean> = _hasNextPage

    private val _selectedOrdering = MutableStateFlow("-stations_count")
    val selectedOrdering: StateFlow<String> = _selectedOrdering

    private val _favoritesMode = MutableStateFlow(false)
    val favoritesMode: StateFlow<Boolean> = _favoritesMode

    // Текущий язык (по умолчанию en)
    private var currentLang: String = "en"

    // Для сохранения контекста поиска
    private var isSearchActive = false
    /**
     * Search context saved by searchGenres, so that loadNextSearchPage pages through the last
     * query, ordering and language rather than whatever the UI holds later.
     */
    private var currentSearchQuery: String = ""
    private var currentSearchOrdering: String = "-stations_count"
    private var currentSearchLang: String = "en"
    private var currentSearchPage: Int = 1
    private var searchHasMore: Boolean = true
    /**
     * Increasing token; each launched job captures its value, and a later load makes older jobs
     * stale.
     */
    private var requestGeneration = 0L
    /**
     * Cancelled at the start of every load, so at most one request runs at a time.
     */
    private var currentLoadJob: Job? = null

    // Загружает жанры
    fun loadGenres(
        search: String = "",
        ordering: String = "-stations_count",
        lang: String = currentLang,
        page: Int = 1
    ) {
        _favoritesMode.value = false  // выходим из режима "мои жанры"
        // A blank search leaves search mode, so retryNextPage takes the browse path; a non-blank
        // search here does not turn search mode on.
        if (search.isBlank()) isSearchActive = false
        requestGeneration += 1
        val requestId = requestGeneration
        currentLoadJob?.cancel()
        currentLoadJob = viewModelScope.launch {
            _isLoading.value = true
            _error.value = null

            try {
                val list = repository.getGenresFull(
                    language = lang,
                    search = if (search.isBlank()) null else search,
                    ordering = ordering,
                    page = page
                )
                val resolved = resolveGenres(dtoGenres = list, lang = lang)

                // Page 1 replaces the list; later pages append, and distinctBy keeps the first
                // occurrence, so a genre repeated on a shifted page stays where it first appeared.
                if (page == 1) {
                    _genres.value = resolved.distinctBy { it.id }
                } else {
                    _genres.value = (_genres.value + resolved).distinctBy { it.id }
                }

                // Each page is taken to hold 30 items: 30 results means more pages may follow, and
                // 29 or fewer ends paging.
                _hasNextPage.value = resolved.size >= 30
                _paginationError.value = null
            } catch (e: Exception) {
                // Cancelling this job also lands here, because CancellationException is an
                // Exception; the newer load has already bumped the generation, so the stale job
                // returns without touching state.
                if (requestId != requestGeneration) return@launch

                // A failed later page keeps the shown items, reports a pagination error and leaves
                // hasNextPage true so a retry stays possible; a failed first page clears the list
                // instead.
                if (page > 1 && _genres.value.isNotEmpty()) {
                    _paginationError.value = e.message ?: "Unknown error"
                    _hasNextPage.value = true
                } else {
                    _error.value = e.message ?: "Unknown error"
                    _genres.value = emptyList()
                    _hasNextPage.value = false
                }
            } finally {
                // Only the latest request clears the flag, so a newer load keeps its spinner.
                if (requestId == requestGeneration) {
                    _isLoading.value = false
                }
            }
        }
    }

    // Подгрузка следующей страницы результатов поиска
    fun loadNextSearchPage() {
        // The call is ignored while loading, outside search mode, after the last page, or while a
        // pagination error is pending; retryNextPage clears that error first so its call gets past
        // this check.
        if (_isLoading.value || !isSearchActive || !searchHasMore || _paginationError.value != null) return
        // Set before launching so that repeated calls, such as several scroll triggers, hit the
        // guard at once.
        _isLoading.value = true
        _error.value = null
        // The stored page advances only when the page comes back non-empty, so an empty page can
        // be requested again.
        val nextPage = currentSearchPage + 1
        requestGeneration += 1
        val requestId = requestGeneration
        currentLoadJob?.cancel()

        currentLoadJob = viewModelScope.launch {
            try {
                val list = repository.getGenresFull(
                    language = currentSearchLang,
                    search = currentSearchQuery,
                    ordering = currentSearchOrdering,
                    page = nextPage
                )
                val resolved = resolveGenres(dtoGenres = list, lang = currentSearchLang)

                if (resolved.isNotEmpty()) {
                    _genres.value = (_genres.value + resolved).distinctBy { it.id }
                    currentSearchPage = nextPage
                }
                // resolveGenres maps one DTO to one Genre, so this size equals the raw page size,
                // and the same 30-item rule applies as in loadGenres.
                searchHasMore = resolved.size >= 30
                _paginationError.value = null
            } catch (e: Exception) {
                if (requestId == requestGeneration) {
                    // Ошибка при пагинации — не очищаем список, сообщаем UI
                    _paginationError.value = e.message ?: "Unknown error"
                }
            } finally {
                if (requestId == requestGeneration) {
                    _isLoading.value = false
                }
            }
        }
    }

    // Поиск жанров по строке
    fun searchGenres(query: String, ordering: String, lang: String) {
        _favoritesMode.value = false  // выходим из режима "мои жанры"
        // Search paging is tracked by searchHasMore, not _hasNextPage, which this method leaves
        // unchanged.
        isSearchActive = true
        currentSearchQuery = query
        currentSearchOrdering = ordering
        currentSearchLang = lang
        currentSearchPage = 1
        searchHasMore = true
        _isLoading.value = true
        _error.value = null
        requestGeneration += 1
        val requestId = requestGeneration
        currentLoadJob?.cancel()

        currentLoadJob = viewModelScope.launch {
            try {
                val list = repository.getGenresFull(
                    language = lang,
                    search = query,
                    ordering = ordering,
                    page = 1
                )
                val resolved = resolveGenres(dtoGenres = list, lang = lang)

                _genres.value = resolved.distinctBy { it.id }
                searchHasMore = list.size >= 30
                _paginationError.value = null
            } catch (e: Exception) {
                if (requestId == requestGeneration) {
                    _error.value = e.message ?: "Unknown error"
                    _genres.value = emptyList()
                    searchHasMore = false
                }
            } finally {
                if (requestId == requestGeneration) {
                    _isLoading.value = false
                }
            }
        }
    }

    // Сбрасывает результаты поиска → показать все жанры
    fun reloadAllGenres() {
        // loadGenres only launches the request, so the flags below are reset at once, before any
        // result arrives.
        loadGenres(ordering = _selectedOrdering.value, lang = currentLang)

        _wasSearched.value = false
        _currentPage.value = 1
        _hasNextPage.value = true
    }

    /**
     * Загружает жанры по списку ID (режим "My genres" — избранное).
     * Сначала берёт жанры из кэша, недостающие запрашивает по ID; если ничего не нашлось —
     * фильтрует первую страницу полного списка.
     */
    fun loadGenresByIds(ids: List<Int>, lang: String) {
        // The generation is bumped first, so any browse or search job still in flight treats
        // itself as stale in its catch and finally blocks.
        requestGeneration += 1
        val requestId = requestGeneration
        currentLoadJob?.cancel()

        _favoritesMode.value = true
        _wasSearched.value = false
        _currentPage.value = 1
        // Favourites arrive in one batch with no paging.
        _hasNextPage.value = false

        currentLoadJob = viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            try {
                // For ids [5, 8] with only 5 cached, cachedGenres holds genre 5, missingIds is
                // [8], and only 8 is fetched.
                val cachedGenres = ids.mapNotNull { DetailCache.getGenre(it) }
                val missingIds = ids.filter { id -> cachedGenres.none { it.id == id } }
                val fetchedGenres = if (missingIds.isEmpty()) emptyList() else repository.getGenresByIds(
                    ids = missingIds,
                    language = lang
                )
                // Fetched genres are cached so that later favourite loads in the same language
                // skip the network.
                if (fetchedGenres.isNotEmpty()) DetailCache.putGenres(fetchedGenres)

                val resolved = resolveGenres(
                    dtoGenres = cachedGenres + fetchedGenres,
                    lang = lang
                )

                // The result follows the order of the ids list: for ids [7, 3, 9] resolved as 3,
                // 9, 7, the list becomes 7, 3, 9.
                val resolvedInOrder = resolved.sortedBy { ids.indexOf(it.id) }
                if (resolvedInOrder.isNotEmpty()) {
                    _genres.value = resolvedInOrder
                } else {
                    // Fallback used only when nothing resolved. If the filter also finds nothing,
                    // the list is cleared.
                    val all = repository.getGenresFull(language = lang, page = 1)
                    val allResolved = resolveGenres(dtoGenres = all, lang = lang)
                    val filteredInOrder = allResolved.filter { it.id in ids }.sortedBy { ids.indexOf(it.id) }
                    if (filteredInOrder.isNotEmpty()) {
                        _genres.value = filteredInOrder
                    } else {
                        _genres.value = emptyList()
                    }
                }
            } catch (e: Exception) {
                // On failure the genres already shown are kept; only the error is set.
                if (requestId == requestGeneration) {
                    _error.value = e.message ?: "Unknown error"
                }
            } finally {
                if (requestId == requestGeneration) {
                    _isLoading.value = false
                }
            }
        }
    }

    /**
     * Plain setters through which the UI keeps paging, ordering and mode state; _currentPage is
     * what retryNextPage reloads in browse mode.
     */
    fun setCurrentPage(page: Int) { _currentPage.value = page }
    fun incrementCurrentPage() { _currentPage.value++ }
    fun setFavoritesMode(value: Boolean) { _favoritesMode.value = value }
    fun setSelectedOrdering(value: String) { _selectedOrdering.value = value }
    fun setHasNextPage(value: Boolean) { _hasNextPage.value = value }
    fun setWasSearched(value: Boolean) { _wasSearched.value = value }
    /**
     * Names are language-specific, so a language change drops the name map and the genre cache;
     * nothing is reloaded here, and the caller must start a new load.
     */
    fun setLang(lang: String) {
        if (currentLang == lang) return
        currentLang = lang
        currentSearchLang = lang
        localizedGenreNamesById.clear()
        DetailCache.clearGenres()
    }

    /**
     * The pagination error is cleared first so the loadNextSearchPage guard lets the call through;
     * browse mode reloads the page held in _currentPage.
     */
    fun retryNextPage() {
        _paginationError.value = null
        if (isSearchActive) {
            loadNextSearchPage()
        } else {
            loadGenres(ordering = _selectedOrdering.value, lang = currentLang, page = _currentPage.value)
        }
    }

    /**
     * Maps genre id to name in the current language, filled from every resolved DTO and fetched
     * parent, and kept across loads until setLang clears it.
     */
    private val localizedGenreNamesById = mutableMapOf<Int, String>()

    /**
     * Records every DTO name first, so that parents appearing in the same batch need no extra
     * request, then fetches the remaining unknown parents in a single call.
     */
    private suspend fun resolveGenres(dtoGenres: List<GenreDto>, lang: String): List<Genre> {
        dtoGenres.forEach { dto ->
            localizedGenreNamesById[dto.id] = dto.name
        }

        // Parent genres whose names are not known yet are requested by ids; failures are ignored.
        val parentIds = dtoGenres
            .mapNotNull { it.parent }
            .distinct()
            .filter { !localizedGenreNamesById.containsKey(it) }

        if (parentIds.isNotEmpty()) {
            // Failures are turned into an empty list, but CancellationException is rethrown so
            // that cancelling currentLoadJob still stops the coroutine.
            val parentDtos = runCatching { repository.getGenresByIds(parentIds, lang) }
                .onFailure { if (it is CancellationException) throw it }
                .getOrDefault(emptyList())
            if (parentDtos.isNotEmpty()) {
                DetailCache.putGenres(parentDtos)
                parentDtos.forEach { dto ->
                    localizedGenreNamesById[dto.id] = dto.name
                }
            }
        }

        // A parent_name sent with the DTO takes precedence; otherwise the name is looked up by
        // parent id, and if neither is known the parent name is null.
        return dtoGenres.map { dto ->
            val parentName = dto.parent_name ?: dto.parent?.let { parentId -> localizedGenreNamesById[parentId] }
            toGenre(dto, parentName)
        }
    }

    companion object
}

/**
 * The parentName argument is passed through unchanged, and the other values come from the dto.
 */
fun toGenre(genreDto: GenreDto, parentName: String?): Genre {
    // A missing stations_count becomes 0.
    return Genre(
        id = genreDto.id,
        name = genreDto.name,
        stations_count = genreDto.stations_count ?: 0,
        parent = genreDto.parent,
        parent_name = parentName,
        imageUrl = genreDto.image_url
    )
}
