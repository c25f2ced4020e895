/*
 * Holds the theme mode observed through a use case as a StateFlow and writes changes through
 * another. The flow is collected eagerly and starts at initialThemeMode until the first emission
 * arrives.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garrorel.pcradio.domain.theme.ObserveThemeModeUseCase
import com.garrorel.pcradio.domain.theme.SetThemeModeUseCase
import com.garrorel.pcradio.domain.theme.ThemeMode

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ThemeViewModel(
    observeThemeModeUseCase: ObserveThemeModeUseCase,
    private val setThemeModeUseCase: SetThemeModeUseCase,
    initialThemeMode: ThemeMode
) : ViewModel() {
    internal val themeMode: StateFlow<ThemeMode> = observeThemeModeUseCase()
        .stateIn(viewModelScope, SharingStarted.Eagerly, initialThemeMode)

    /**
     * The write is launched in the background, and themeMode changes only once the observed flow
     * emits the new mode.
     */
    internal fun setThemeMode(mode: ThemeMode) {
        viewModelScope.launch {
            setThemeModeUseCase(mode)
        }
    }
}
