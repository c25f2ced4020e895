/*
 * Creates AppLanguageViewModel for a ViewModelProvider, building its use cases on each call; the
 * three that need storage share the one repository given to the factory. A request for any other
 * class throws.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.domain.language.AppLanguageRepository
import com.garrorel.pcradio.domain.language.BuildAppLanguageOptionsUseCase
import com.garrorel.pcradio.domain.language.GetSupportedAppLanguagesUseCase
import com.garrorel.pcradio.domain.language.ObserveAppLanguageTagUseCase
import com.garrorel.pcradio.domain.language.SetAppLanguageTagUseCase

class AppLanguageViewModelFactory(
    private val repository: AppLanguageRepository
) : ViewModelProvider.Factory {

    /**
     * The unchecked cast holds because this branch runs only when the requested class is
     * AppLanguageViewModel or a supertype of it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        if (modelClass.isAssignableFrom(AppLanguageViewModel::class.java)) {
            AppLanguageViewModel(
                observeAppLanguageTagUseCase = ObserveAppLanguageTagUseCase(repository),
                getSupportedAppLanguagesUseCase = GetSupportedAppLanguagesUseCase(repository),
                buildAppLanguageOptionsUseCase = BuildAppLanguageOptionsUseCase(),
                setAppLanguageTagUseCase = SetAppLanguageTagUseCase(repository)
            ) as T
        } else {
            // The message includes the requested class name, which helps trace a wrong factory
            // being used for a view model.
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
}
