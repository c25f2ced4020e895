/*
 * Drives the catalog showcase screen: updateContext normalizes the genre, language and country
 * into a CatalogShowcaseRequest and calls load unless that context is already shown or loading.
 * load cancels any earlier job, then collects deliveries from LoadCatalogShowcaseUseCase and
 * rebuilds uiState from each one. For preview limits above 12, each non-refreshing delivery is
 * followed by a best-effort fetch of extra countries and languages through the optional expander.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.domain.catalog.CatalogShowcaseRequest
import com.garrorel.pcradio.domain.catalog.LoadCatalogShowcaseUseCase
import com.garrorel.pcradio.domain.home.ExpandHomeDirectoriesUseCase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CatalogShowcaseViewModel(
    private val loadCatalogShowcase: LoadCatalogShowcaseUseCase,
    private val expandHomeDirectories: ExpandHomeDirectoriesUseCase?
) : ViewModel() {

    private val _uiState = MutableStateFlow(CatalogShowcaseUiState())
    val uiState: StateFlow<CatalogShowcaseUiState> = _uiState.asStateFlow()

    /**
     * Set only by updateContext; calling load directly does not change it.
     */
    private var currentRequest: CatalogShowcaseRequest? = null
    private var loadJob: Job? = null
    private var previewLimit = 10

    fun updateContext(
        genreId: Int?,
        languageTag: String,
        countryCode: String?,
        limit: Int
    ) {
        // Null or non-positive ids become null, so 0 and -3 both mean no context.
        val normalizedGenreId = genreId?.takeIf { it > 0 }
        // A blank tag such as "  " falls back to "en".
        val normalizedLanguage = languageTag.trim().ifBlank { "en" }
        val request = CatalogShowcaseRequest(
            countryContextId = normalizedGenreId,
            languageTag = normalizedLanguage,
            availabilityCountryCode = countryCode
        )
        // Captured before clamping so that a changed limit forces a reload even for an identical
        // request.
        val previousLimit = previewLimit
        // Example: 50 becomes 32, 5 becomes 10.
        previewLimit = limit.coerceIn(CatalogShowcaseViewModelPreviewMinimum, CatalogShowcaseViewModelPreviewMaximum)
        // Same context: skip reloading when content is already shown or a load is still running.
        if (request == currentRequest && previousLimit == previewLimit && (_uiState.value.hasContent || loadJob?.isActive == true)) {
            return
        }
        currentRequest = request
        load(request = request, forceRefresh = false, showLoading = true)
    }

    fun load(request: CatalogShowcaseRequest, forceRefresh: Boolean, showLoading: Boolean) {
        // Cancelling first keeps a stale flow from overwriting state built for the newer request.
        loadJob?.cancel()
        // With showLoading, earlier content is dropped for a blank loading state; otherwise
        // content stays visible and only the refreshing flag and cleared error change.
        _uiState.value = if (showLoading) {
            CatalogShowcaseUiState(isLoading = true)
        } else {
            _uiState.value.copy(isLoading = false, isRefreshing = true, errorMessage = null)
        }

        loadJob = viewModelScope.launch {
            try {
                loadCatalogShowcase(request = request, forceRefresh = forceRefresh).collect { delivery ->
                    _uiState.value = toUiState(
                        snapshot = delivery.snapshot,
                        languageTag = request.languageTag,
                        isRefreshing = delivery.isRefreshing,
                        errorMessage = delivery.errorMessage
                    )
                    val expandUseCase = expandHomeDirectories
                    // Larger previews pull extra countries and languages; failures keep the basic showcase.
                    if (expandUseCase != null && previewLimit > 12 && !delivery.isRefreshing) {
                        try {
                            val countries = expandUseCase.countries(
                                cached = _uiState.value.countries,
                                query = request.languageTag,
                                limit = previewLimit
                            )
                            // Countries are published before languages are requested, so the UI
                            // can show them first.
                            _uiState.value = _uiState.value.copy(countries = countries)
                            val languages = expandUseCase.languages(
                                cached = _uiState.value.languages,
                                query = request.languageTag,
                                limit = previewLimit
                            )
                            _uiState.value = _uiState.value.copy(languages = languages)
                        } catch (t: CancellationException) {
                            // Rethrown so cancellation from a newer load ends the coroutine
                            // instead of being swallowed.
                            throw t
                        } catch (_: Exception) {
                        }
                    }
                }
            } catch (t: CancellationException) {
                // Rethrown so that cancellation is not reported as an error.
                throw t
            } catch (t: Throwable) {
                // Earlier content is kept; only the flags are cleared and a message is set, with a
                // fixed text when the throwable has none.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    isRefreshing = false,
                    errorMessage = t.message ?: "Catalog showcase request failed"
                )
            }
        }
    }
}

/**
 * Bounds for previewLimit; its initial value of 10 equals the minimum.
 */
private const val CatalogShowcaseViewModelPreviewMinimum = 10
private const val CatalogShowcaseViewModelPreviewMaximum = 32
