/*
 * Builds a ThemeViewModel for a ViewModelProvider by wrapping one repository in both an observe
 * use case and a set use case. It passes the starting theme mode straight through.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.domain.theme.ObserveThemeModeUseCase
import com.garrorel.pcradio.domain.theme.SetThemeModeUseCase
import com.garrorel.pcradio.domain.theme.ThemeMode
import com.garrorel.pcradio.domain.theme.ThemeModeRepository

class ThemeViewModelFactory(
    private val repository: ThemeModeRepository,
    private val initialThemeMode: ThemeMode
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts ThemeViewModel or any supertype of it. Any other requested
        // class falls through to the exception.
        if (modelClass.isAssignableFrom(ThemeViewModel::class.java)) {
            val observe = ObserveThemeModeUseCase(repository)
            val set = SetThemeModeUseCase(repository)
            return ThemeViewModel(observe, set, initialThemeMode) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
