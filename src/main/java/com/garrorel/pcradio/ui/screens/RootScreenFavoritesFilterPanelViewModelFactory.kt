/*
 * Builds the filter panel visibility view model for the favorites list. Both of its use cases
 * share the one repository given to the factory.
 */
package com.garrorel.pcradio.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.domain.filter.FilterPanelVisibilityRepository
import com.garrorel.pcradio.domain.filter.GetFilterPanelVisibilityUseCase
import com.garrorel.pcradio.domain.filter.SetFilterPanelVisibilityUseCase
import com.garrorel.pcradio.viewmodel.FilterPanelVisibilityViewModel

/**
 * Фабрика ViewModel панели фильтров для «Избранного» (ключ списка "favorites").
 */
internal class `RootScreenFavoritesFilterPanelViewModelFactory`(
    private val filterPanelVisibilityRepository: FilterPanelVisibilityRepository,
) : ViewModelProvider.Factory {
    /**
     * modelClass is not consulted, and the unchecked cast assumes callers request
     * FilterPanelVisibilityViewModel. Each call creates a new view model with fresh use case
     * instances.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return FilterPanelVisibilityViewModel(
            getFilterPanelVisibility = GetFilterPanelVisibilityUseCase(filterPanelVisibilityRepository),
            setFilterPanelVisibility = SetFilterPanelVisibilityUseCase(filterPanelVisibilityRepository),
            listKey = "favorites",
        ) as T
    }
}
