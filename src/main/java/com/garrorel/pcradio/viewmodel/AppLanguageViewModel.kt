/*
 * Exposes the saved app language tag and the list of selectable languages to the UI as state
 * flows, and applies a newly chosen tag. Both flows start eagerly in viewModelScope, so they begin
 * collecting as soon as the view model is created. The options start out built from an empty list
 * and are replaced once the supported languages have loaded off the main thread. Choosing a tag
 * clears the cached genre, country and language details before the tag is stored.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.data.cache.DetailCache
import com.garrorel.pcradio.domain.language.BuildAppLanguageOptionsUseCase
import com.garrorel.pcradio.domain.language.GetSupportedAppLanguagesUseCase
import com.garrorel.pcradio.domain.language.ObserveAppLanguageTagUseCase
import com.garrorel.pcradio.domain.language.SetAppLanguageTagUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AppLanguageViewModel(
    observeAppLanguageTagUseCase: ObserveAppLanguageTagUseCase,
    getSupportedAppLanguagesUseCase: GetSupportedAppLanguagesUseCase,
    private val buildAppLanguageOptionsUseCase: BuildAppLanguageOptionsUseCase,
    private val setAppLanguageTagUseCase: SetAppLanguageTagUseCase
) : ViewModel() {

    /**
     * Holds null until the observed tag flow emits its first value.
     */
    internal val selectedLanguageTag = observeAppLanguageTagUseCase()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = null
        )

    private val initialOptions =
        buildAppLanguageOptionsUseCase(emptyList())

    /**
     * Emits only once, so the options are built a single time; flowOn moves both the loading call
     * and the option building onto Dispatchers.Default.
     */
    internal val languageOptions = flow {
        emit(getSupportedAppLanguagesUseCase())
    }
        .map { resources ->
            buildAppLanguageOptionsUseCase(resources)
        }
        .flowOn(Dispatchers.Default)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = initialOptions
        )

    internal fun setAppLanguageTag(languageTag: String) {
        // In one coroutine, the three cache clears finish before the new tag is passed on to be
        // stored.
        viewModelScope.launch {
            DetailCache.clearGenres()
            DetailCache.clearCountries()
            DetailCache.clearLanguages()
            setAppLanguageTagUseCase(languageTag)
        }
    }
}
