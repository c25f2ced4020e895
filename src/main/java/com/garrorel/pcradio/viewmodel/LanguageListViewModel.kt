/*
 * Holds a paged, searchable, sortable list of languages from StationRepository and exposes it with
 * loading and error states as StateFlows. Every load goes through loadLanguages. It cancels the
 * previous job and tags each request with a generation number, so only the newest request may
 * write list, error or loading state. Paging state, the submitted-search flag and the current
 * language live in plain fields that only the view model's own methods change. A single language
 * can also be looked up by id: DetailCache is checked first, then the loaded list, then the
 * repository.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.cache.DetailCache
import com.garrorel.pcradio.data.dto.LanguageDto
import com.garrorel.pcradio.domain.localization.ResolveLocalizationRequestTagUseCase

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class LanguageListViewModel(private val repository: StationRepository) : ViewModel() {
    private val resolveLocalizationRequestTagUseCase = ResolveLocalizationRequestTagUseCase()

    /**
     * Starts from the use case's result for a null tag, and is replaced only through setLang.
     */
    private var currentLang: String =
        resolveLocalizationRequestTagUseCase(null)
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _languages = MutableStateFlow<List<LanguageDto>>(emptyList())
    val languages: StateFlow<List<LanguageDto>> = _languages

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error
    private val _paginationError = MutableStateFlow<String?>(null)
    val paginationError: StateFlow<String?> = _paginationError

    private val _searchQuery = MutableStateFlow("")
    private val searchQuery: StateFlow<String> = _searchQuery

    /**
     * Matches the default order in loadLanguages, so the first load and later page loads request
     * the same ordering.
     */
    private val _ordering = MutableStateFlow<String?>("-stations_count")
    val ordering: StateFlow<String?> = _ordering

    private var currentPage: Int = 1
    private var hasNextPage: Boolean = true
    /**
     * Once true, loadNextPage, retryNextPage and sortLanguages send the current _searchQuery
     * value. That includes text changed later through updateSearchQuery.
     */
    private var wasSearched = false
    private var requestGeneration: Long = 0L
    private var currentLoadJob: Job? = null


    /**
     * The initial load uses currentLang, "-stations_count", no search and page 1.
     */
    init {
        // первая загрузка без поискового запроса
        if (languages.value.isEmpty()) loadLanguages()
    }

    /**
     * Any repository exception yields null rather than propagating. A language found in the loaded
     * list or on the fetched page is stored in DetailCache before it is returned.
     */
    suspend fun fetchLanguageByIdOrName(langId: Int, name: String?): LanguageDto? {
        val cached = DetailCache.getLanguage(langId)
        if (cached != null) return cached
        val local = _languages.value.find { it.id == langId }
        if (local != null) { DetailCache.putLanguages(listOf(local)); return local }
        return try {
            // The name is sent as the search text and no order is passed.
            val fetched = repository.getLanguagesFull(currentLang, name, page = 1)
            // Page 1 is matched by id, then by name; with neither match the result is null.
            val result = fetched.find { it.id == langId } ?: fetched.find { it.name.equals(name, ignoreCase = true) }
            if (result != null) DetailCache.putLanguages(listOf(result))
            result
        } catch (e: Exception) { null }
    }

    /**
     * Загружает список языков с сервера и обновляет стейты.
     * 
     * @param lang локализация текущего UI.
     * 
     * @param order порядок сортировки списка при отправке запроса на сервер.
     * По умолчанию "-stations_count".
     * 
     * @param search запрос с фильтрацией текста
     * 
     * @param page номер страницы пагинации.
     * По умолчанию загружаем первую страницу. Этот параметр используется при обновлении списка,
     * фильтрации или подгрузке последующих страниц.
     */
    fun loadLanguages(
        lang: String    = currentLang,
        order: String?  = "-stations_count",
        search: String? = null,
        page: Int     = 1,
    ) {
        // Example: a search is issued with reqId 5, then a sort with reqId 6. If the response for
        // 5 arrives late, 5 != 6, so it is dropped instead of overwriting the sorted list. The
        // same check makes a cancelled job's catch block return early.
        requestGeneration += 1
        val reqId = requestGeneration
        currentLoadJob?.cancel()
        currentLoadJob = viewModelScope.launch {
            _isLoading.value = true
            _error.value     = null
            try {
                val fetched = repository.getLanguagesFull(lang, search, order, page = page)
                if (reqId != requestGeneration) return@launch
                // Page 1 replaces the list. Later pages append to it, and distinctBy keeps the
                // first copy of any id returned again.
                _languages.value = when (page) {
                    1 -> fetched.distinctBy { it.id }
                    else    -> (_languages.value + fetched).distinctBy { it.id }
                }
                // More pages are assumed only when exactly 30 items came back. A page of 12 stops
                // loadNextPage.
                hasNextPage = fetched.size == 30
                currentPage = page
                _paginationError.value = null
            } catch (e: Exception) {
                if (reqId != requestGeneration) return@launch
                // A failed later page keeps the visible list and reports through paginationError.
                // A failed first load, or any load into an empty list, sets error.
                if (page > 1 && _languages.value.isNotEmpty()) {
                    _paginationError.value = e.message ?: "Unknown error"
                } else {
                    _error.value = e.message ?: "Unknown error"
                }
            } finally {
                // A superseded request must not clear the flag, because the newer request set it
                // to true and is still running.
                if (reqId == requestGeneration) {
                    _isLoading.value = false
                }
            }
        }
    }

    fun loadNextPage() {
        // A pending pagination error blocks further paging until retryNextPage clears it. That
        // method skips the hasNextPage and loading checks.
        if (hasNextPage && !_isLoading.value && _paginationError.value == null) {
            val nextPage    = currentPage + 1
            val searchQuery = if (wasSearched) _searchQuery.value else null
            val ordering    = _ordering.value
            loadLanguages(lang = currentLang, order = ordering, search = searchQuery, page = nextPage)
        }
    }

    /**
     * Resetting currentPage and hasNextPage up front lets loadNextPage proceed even if this reload
     * fails.
     */
    fun reloadAllLanguages() {
        _searchQuery.value = ""
        wasSearched = false
        currentPage = 1
        hasNextPage = true
        val ordering = _ordering.value
        loadLanguages(lang = currentLang, order = ordering, search = null, page = 1)
    }

    fun retryNextPage() {
        _paginationError.value = null
        val nextPage    = currentPage + 1
        val searchQuery = if (wasSearched) _searchQuery.value else null
        val ordering    = _ordering.value
        loadLanguages(lang = currentLang, order = ordering, search = searchQuery, page = nextPage)
    }

    /**
     * A null ordering keeps the stored one, unlike sortLanguages, which stores null as given.
     */
    fun searchLanguages(query: String, ordering: String?) {
        if (ordering != null) {
            _ordering.value = ordering
        }

        _searchQuery.value = query
        wasSearched = true
        val usedOrdering = ordering ?: _ordering.value
        loadLanguages(lang = currentLang, order = usedOrdering, search = query, page = 1)
    }

    /**
     * The tag is only recorded and the detail cache cleared. No request is made, so the current
     * list stays in the old language until the next load.
     */
    fun setLang(lang: String) {
        val resolvedLang = resolveLocalizationRequestTagUseCase(lang)
        if (currentLang != resolvedLang) {
            currentLang = resolvedLang
            DetailCache.clearLanguages()
        }
    }

    fun sortLanguages(ordering: String?) {
        _ordering.value = ordering
        val query = if (wasSearched) _searchQuery.value else null
        loadLanguages(lang=currentLang, order = ordering, search = query, page = 1)
    }

    /**
     * This stores the text without loading anything or setting wasSearched.
     */
    fun updateSearchQuery(query: String) {
        _searchQuery.value = query
    }
}
