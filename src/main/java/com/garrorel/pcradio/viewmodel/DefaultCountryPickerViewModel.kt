/*
 * Drives a country picker through one MutableStateFlow exposed read-only as state: a collector
 * started at construction mirrors the stored country into selectedId, open loads the country list
 * for a language, and select saves or clears the choice. Selection is refused until the stored
 * country has been seen, during a save, or after a success, which only open resets.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.domain.catalog.CatalogDirectory
import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.domain.catalog.LoadCatalogFilterDirectoryUseCase
import com.garrorel.pcradio.domain.settings.DefaultCountry
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DefaultCountryPickerViewModel(
    private val loadDirectory: LoadCatalogFilterDirectoryUseCase,
    observeCountry: Flow<DefaultCountry?>,
    private val saveCountry: suspend (DefaultCountry) -> Boolean,
    private val clearCountry: suspend () -> Unit
) : ViewModel() {
    /**
     * Tracked so a repeated open can cancel the earlier load.
     */
    private var loadJob: Job? = null
    private val mutableState = MutableStateFlow(DefaultCountryPickerState())

    val state: StateFlow<DefaultCountryPickerState> = mutableState.asStateFlow()

    init {
        viewModelScope.launch {
            // Any first emission, null included, sets isSelectionReady and so unlocks select.
            observeCountry.collect { country ->
                mutableState.update { current ->
                    current.copy(selectedId = country?.id, isSelectionReady = true)
                }
            }
        }
    }

    fun open(language: String) {
        // Stops an older load from overwriting this call's options.
        loadJob?.cancel()
        // Resets the flags so a reopened picker starts fresh; selectedId is kept.
        mutableState.update {
            it.copy(
                options = emptyList(),
                query = "",
                isLoading = true,
                hasLoadError = false,
                hasSaveError = false,
                isSaved = false
            )
        }
        loadJob = viewModelScope.launch {
            try {
                val countries = loadDirectory(CatalogDirectory.Country, language, null, null)
                mutableState.update { it.copy(options = countries, isLoading = false) }
            } catch (cause: CancellationException) {
                // Rethrown so a cancelled load ends without being reported as a load error.
                throw cause
            } catch (cause: Exception) {
                mutableState.update { it.copy(isLoading = false, hasLoadError = true) }
            }
        }
    }

    fun select(option: CatalogFilterOption?) {
        val current = mutableState.value
        // Ignores repeated taps, so one choice is written at most once per open.
        if (!current.isSelectionReady || current.isSaving || current.isSaved) return
        mutableState.update { it.copy(isSaving = true, hasSaveError = false) }
        viewModelScope.launch {
            try {
                // Null means no country, so the stored one is cleared.
                if (option == null) {
                    clearCountry()
                } else {
                    val saved = saveCountry(
                        DefaultCountry(
                            option.id,
                            option.name,
                            0,
                            option.flagUrl
                        )
                    )
                    // A false result throws IllegalStateException, which becomes hasSaveError
                    // below.
                    check(saved)
                }
                mutableState.update { it.copy(isSaving = false, isSaved = true) }
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Exception) {
                mutableState.update { it.copy(isSaving = false, hasSaveError = true) }
            }
        }
    }

    fun updateQuery(query: String) {
        // Only stores the text; options are not filtered here.
        mutableState.update { it.copy(query = query) }
    }
}
