/*
 * Loads station topics page by page from the repository and exposes the list, loading, error and
 * paging state as read-only flows. loadInitial, search and setOrdering reset paging and ask for
 * page 1, while loadNextPage and retryNextPage ask for currentPage + 1, and all of them go through
 * requestPage. requestPage bumps a generation counter and cancels the previous job, so only the
 * newest request writes results or clears the loading flag. A failure that leaves no items sets
 * error and empties the list; a failure on a later page keeps the items and sets paginationError,
 * which blocks further paging until retryNextPage.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.dto.StationTopicDto

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class StationTopicsViewModel(
    private val repository: StationRepository
) : ViewModel() {

	private val _topics = MutableStateFlow<List<StationTopicDto>>(emptyList())
	private val _isLoading = MutableStateFlow(false)
	private val _error = MutableStateFlow<String?>(null)
	private val _paginationError = MutableStateFlow<String?>(null)
	private val _hasMore = MutableStateFlow(true)
	private val _searchQuery = MutableStateFlow("")
	private val _selectedOrdering = MutableStateFlow(DEFAULT_ORDERING)

	val topics: StateFlow<List<StationTopicDto>> = _topics.asStateFlow()
	val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
	val error: StateFlow<String?> = _error.asStateFlow()
	val paginationError: StateFlow<String?> = _paginationError.asStateFlow()
	val hasMore: StateFlow<Boolean> = _hasMore.asStateFlow()
	val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()
	val selectedOrdering: StateFlow<String> = _selectedOrdering.asStateFlow()

	private var currentPage = 0
	private val pageSize = 30
	private var currentLang = "en"
	private var activeJob: Job? = null
	private var requestGeneration: Long = 0

	fun loadInitial(language: String?, force: Boolean = false) {
		// A null or blank language falls back to "en"; for example " de " becomes "de".
		val lang = language?.trim()?.takeIf { it.isNotBlank() } ?: "en"

		// Skips the reload when a page in the same language has already loaded without error,
		// unless force is set.
		if (!force && currentPage > 0 && currentLang == lang && _topics.value.isNotEmpty() && _error.value == null) {
			return
		}

		currentLang = lang
		currentPage = 0
		_topics.value = emptyList()
		_hasMore.value = true
		_paginationError.value = null
		requestPage(page = 1, replaceItems = true)
	}

	fun loadNextPage() {
		// currentPage <= 0 means no page has loaded yet; while paginationError is set, only
		// retryNextPage can request the next page.
		if (_isLoading.value || !_hasMore.value || currentPage <= 0 || _paginationError.value != null) {
			return
		}
		requestPage(page = currentPage + 1, replaceItems = false)
	}

	fun retryNextPage() {
		if (_paginationError.value != null && currentPage > 0) {
			_paginationError.value = null
			requestPage(page = currentPage + 1, replaceItems = false)
		}
	}

	fun search(query: String) {
		val normalizedQuery = query.trim()
		// Trimming happens before the comparison, so "rock " after "rock" sends no request.
		if (_searchQuery.value == normalizedQuery) {
			return
		}

		_searchQuery.value = normalizedQuery
		currentPage = 0
		_topics.value = emptyList()
		_hasMore.value = true
		_paginationError.value = null
		requestPage(page = 1, replaceItems = true)
	}

	fun setOrdering(ordering: String) {
		// Any ordering outside SupportedOrderings is replaced by DEFAULT_ORDERING.
		val normalizedOrdering = if (ordering in SupportedOrderings) ordering else DEFAULT_ORDERING
		if (_selectedOrdering.value == normalizedOrdering) {
			return
		}

		_selectedOrdering.value = normalizedOrdering
		// Before anything has loaded or is loading, the ordering is only stored and is used by the
		// first request.
		if (currentPage != 0 || _topics.value.isNotEmpty() || _isLoading.value) {
			currentPage = 0
			_topics.value = emptyList()
			_hasMore.value = true
			_paginationError.value = null
			requestPage(page = 1, replaceItems = true)
		}
	}

	private fun requestPage(page: Int, replaceItems: Boolean) {
		// Incrementing before the launch marks every earlier request as stale; those requests
		// check the generation after the await and in finally.
		val requestId = ++requestGeneration
		activeJob?.cancel()
		_isLoading.value = true
		_error.value = null
		activeJob = viewModelScope.launch {
			try {
				val response = repository.getStationTopics(
					language = currentLang,
					search = _searchQuery.value.takeIf { it.isNotBlank() },
					ordering = _selectedOrdering.value,
					page = page,
					pageSize = pageSize
				)
				// A response from a superseded request is dropped so it cannot overwrite newer
				// results.
				if (requestId != requestGeneration) return@launch
				// An item whose id is already in the list is kept once, at its first position.
				_topics.value = (if (replaceItems) {
					response.results
				} else {
					_topics.value + response.results
				}).distinctBy { it.id }
				currentPage = page
				// Example: count 75 and pages of 30 give 60 items after page 2, so hasMore stays
				// true even when next is null.
				_hasMore.value = response.next != null || _topics.value.size < response.count
				_paginationError.value = null
			} catch (e: Exception) {
				if (requestId != requestGeneration) return@launch
				if (!replaceItems && _topics.value.isNotEmpty()) {
					_paginationError.value = e.message ?: "Unknown error"
				} else {
					_error.value = e.message ?: "Unknown error"
					_topics.value = emptyList()
					_hasMore.value = false
				}
			} finally {
				// Only the newest request clears loading, because the finally block of a cancelled
				// older job must not turn off the indicator for its replacement.
				if (requestId == requestGeneration) {
					_isLoading.value = false
				}
			}
		}
	}

	companion object {
		private const val DEFAULT_ORDERING = "sort_order"
		private val SupportedOrderings = setOf("sort_order", "-stations_count", "stations_count", "name", "-name")
	}
}
