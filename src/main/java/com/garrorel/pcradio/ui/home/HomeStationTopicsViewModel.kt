/*
 * Fetches up to eight station topics for a language from the repository and exposes them as a
 * read-only state flow. load decides whether a fetch is needed, cancels any fetch still running,
 * and marks the state loading. It then replaces the whole state on success, or keeps the old
 * topics and records the error on failure. currentLang and activeJob carry over between calls to
 * detect language changes and drop earlier requests.
 */
package com.garrorel.pcradio.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garrorel.pcradio.data.StationRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HomeStationTopicsViewModel(
    private val repository: StationRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(HomeStationTopicsUiState())
    val uiState: StateFlow<HomeStationTopicsUiState> = _uiState.asStateFlow()

    private var currentLang: String = "en"
    private var activeJob: Job? = null

    fun load(lang: String?, force: Boolean = false) {
        // Null, empty or whitespace-only input falls back to "en", and " de " becomes "de".
        val normalizedLang = lang?.trim()?.ifBlank { null } ?: "en"
        // A repeat call for the same language after a successful, error-free load returns early
        // unless force is set.
        val shouldReload = force ||
            currentLang != normalizedLang ||
            !_uiState.value.hasLoaded ||
            _uiState.value.error != null

        if (!shouldReload) return
        currentLang = normalizedLang

        activeJob?.cancel()
        _uiState.value = _uiState.value.copy(
            isLoading = true,
            error = null
        )

        activeJob = viewModelScope.launch {
            try {
                val response = repository.getStationTopics(
                    language = currentLang,
                    search = null,
                    ordering = "sort_order",
                    page = 1,
                    pageSize = 8
                )
                _uiState.value = HomeStationTopicsUiState(
                    isLoading = false,
                    topics = response.results.take(8),
                    error = null,
                    hasLoaded = true
                )
            } catch (e: Exception) {
                // hasLoaded stays true only when earlier topics are still shown; the error alone
                // already makes the next load retry.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = e.message ?: "Unknown error",
                    hasLoaded = _uiState.value.topics.isNotEmpty()
                )
            }
        }
    }

    companion object
}
