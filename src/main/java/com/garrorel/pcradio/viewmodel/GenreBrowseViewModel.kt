/*
 * Drives a paged genre browser: open() picks a language and parent directory, reload() clears the
 * list and starts loading, and loadPage() fetches pages and publishes the merged options through
 * state. The query, ordering, search visibility and focus counter are written to SavedStateHandle
 * and read back when the ViewModel is built. Each reload sets a new Scope, and a running load
 * checks it after every suspension so that stale results are dropped. Only the latest job is kept
 * in request, and reload cancels it before starting again.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.domain.catalog.CatalogPickerOrdering
import com.garrorel.pcradio.domain.catalog.LoadCatalogFilterDirectoryUseCase
import com.garrorel.pcradio.domain.catalog.OrderCatalogPickerOptionsUseCase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Holds the genre browser state: the open directory, the search query and ordering, and paged genre loading.
 */
class GenreBrowseViewModel(
    private val loadDirectory: LoadCatalogFilterDirectoryUseCase,
    private val savedState: SavedStateHandle,
) : ViewModel() {

    /**
     * Compared with != by value, so a reload with identical fields counts as the same scope;
     * cancelling the previous request covers that case.
     */
    private data class Scope(val language: String, val parentId: Int?, val query: String, val ordering: CatalogPickerOrdering)

    /**
     * A missing or unrecognised saved ordering name falls back to NameAscending.
     */
    private val mutableState = MutableStateFlow(
        GenreBrowseState(
            query = savedState[KEY_QUERY] ?: "",
            ordering = CatalogPickerOrdering.entries.firstOrNull { it.name == savedState.get<String>(KEY_ORDERING) }
                ?: CatalogPickerOrdering.NameAscending,
            isSearchVisible = savedState[KEY_SEARCH_VISIBLE] ?: false,
            searchFocusRequest = savedState[KEY_FOCUS_REQUEST] ?: 0,
        )
    )
    val state: StateFlow<GenreBrowseState> = mutableState.asStateFlow()
    /**
     * Null until open() is called, and reload() does nothing while it is null.
     */
    private var directory: Pair<String, Int?>? = null
    private var scope: Scope? = null
    private var request: Job? = null

    fun open(language: String, parentId: Int?) {
        val next = language to parentId
        // Opening the same language and parent again keeps the loaded list instead of refetching
        // it.
        if (directory == next) return
        directory = next; reload()
    }
    fun reload(debounce: Boolean = false) {
        val (language, parentId) = directory ?: return
        request?.cancel()
        val current = mutableState.value
        // Fresh scope identity when the destination/query/sort changes. `loadPage` drops any response
        // whose scope is no longer the current one.
        scope = Scope(language, if (current.query.isBlank()) parentId else null, current.query.trim(), current.ordering)
        // Sets nextPage to 1 and isLoading to false so that the guards in loadPage pass for the
        // first page.
        mutableState.value = current.copy(options = emptyList(), isLoading = false, hasError = false, nextPage = 1)
        loadPage(if (debounce) 300L else 0L)
    }
    fun loadNextPage() = loadPage(0L)
    fun loadPage(debounceMillis: Long) {
        val context = scope ?: return
        // A null nextPage means the list is complete, so there is nothing more to load.
        var pageNumber = mutableState.value.nextPage ?: return
        // Blocks a second concurrent load, for example from repeated loadNextPage calls.
        if (mutableState.value.isLoading) return
        mutableState.value = mutableState.value.copy(isLoading = true, hasError = false)
        request = viewModelScope.launch {
            try {
                if (debounceMillis > 0) delay(debounceMillis)
                if (pageNumber == 1) {
                    val cached = loadDirectory.cachedGenreLevel(
                        context.language,
                        context.parentId,
                        context.query,
                        context.ordering,
                    )
                    currentCoroutineContext().ensureActive()
                    if (scope != context) return@launch
                    if (cached != null) {
                        // The cached list is shown at once, then replaced when page 1 arrives,
                        // because the page-1 merge starts from an empty list.
                        mutableState.value = mutableState.value.copy(options = cached)
                    }
                }
                var page = loadDirectory.genrePage(
                    context.language,
                    context.parentId,
                    context.query,
                    pageNumber,
                    ordering = context.ordering,
                )
                while (true) {
                    currentCoroutineContext().ensureActive()
                    if (scope != context) return@launch
                    // Deduplicates by id and keeps the first occurrence. Local ordering applies
                    // only when the query is blank, so search results keep the order the use case
                    // returned.
                    val merged = ((if (pageNumber == 1) emptyList() else mutableState.value.options) + page.options.filterIsInstance<CatalogFilterOption>())
                        .distinctBy { it.id }
                        .let {
                            if (context.query.isBlank()) OrderCatalogPickerOptionsUseCase()(it, context.ordering) else it
                        }
                    val nextPage = page.nextPage
                    // A failed check throws IllegalStateException, which the catch below turns
                    // into the error state.
                    check(nextPage == null || nextPage > pageNumber) { "Genre pagination did not advance" }
                    // Child levels keep loading until complete; the top level loads page by page on demand.
                    val autoContinue = context.parentId != null && nextPage != null
                    mutableState.value = mutableState.value.copy(
                        options = merged,
                        isLoading = autoContinue,
                        nextPage = nextPage,
                    )
                    // Only a complete list is cached, so the top level is cached only after every
                    // page has been loaded on demand.
                    if (nextPage == null) {
                        loadDirectory.cacheGenreLevel(
                            context.language,
                            context.parentId,
                            context.query,
                            merged,
                            context.ordering,
                        )
                        return@launch
                    }
                    if (!autoContinue) return@launch
                    pageNumber = nextPage
                    page = loadDirectory.genrePage(
                        context.language,
                        context.parentId,
                        context.query,
                        pageNumber,
                        ordering = context.ordering,
                    )
                }
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (error: Exception) {
                if (scope == context) {
                    // Keeping nextPage at the failed page lets loadNextPage retry that same page.
                    mutableState.value = mutableState.value.copy(isLoading = false, hasError = true, nextPage = pageNumber)
                }
            }
        }
    }
    fun setOrdering(ordering: CatalogPickerOrdering) {
        if (mutableState.value.ordering == ordering) return
        savedState[KEY_ORDERING] = ordering.name
        mutableState.value = mutableState.value.copy(ordering = ordering); reload()
    }
    fun toggleSearch() {
        val opening = !mutableState.value.isSearchVisible
        // The counter rises only when search opens, so each opening is a new value that the UI can
        // react to.
        val focusRequest = mutableState.value.searchFocusRequest + if (opening) 1 else 0
        savedState[KEY_SEARCH_VISIBLE] = opening
        savedState[KEY_FOCUS_REQUEST] = focusRequest
        mutableState.value = mutableState.value.copy(
            isSearchVisible = opening,
            searchFocusRequest = focusRequest,
        )
        // Closing search clears the query, which reloads only if the old query was not blank.
        if (!opening) updateQuery("")
    }
    fun updateQuery(query: String) {
        val hadQuery = mutableState.value.query.trim()
        savedState[KEY_QUERY] = query
        mutableState.value = mutableState.value.copy(query = query)
        // Whitespace-only edits such as "rock" to "rock " are saved but do not reload.
        if (hadQuery == query.trim()) return
        // Clearing the query reloads at once, while typing a query waits 300 ms.
        reload(debounce = query.isNotBlank())
    }

    private companion object {
        const val KEY_QUERY = "genre_browse_query"
        const val KEY_ORDERING = "genre_browse_ordering"
        const val KEY_SEARCH_VISIBLE = "genre_browse_search_visible"
        const val KEY_FOCUS_REQUEST = "genre_browse_focus_request"
    }
}
