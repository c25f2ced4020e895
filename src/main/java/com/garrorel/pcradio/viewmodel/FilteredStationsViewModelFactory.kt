/*
 * Builds FilteredStationsViewModel for the lifecycle ViewModelProvider from three injected
 * repositories. Each create call makes new use-case objects around these shared repositories. The
 * two page-loading use cases wrap the station repository, the three location-selection ones wrap
 * the location filter repository, and the two panel-visibility ones wrap the panel visibility
 * repository.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.domain.filter.FilterPanelVisibilityRepository
import com.garrorel.pcradio.domain.filter.GetFilterPanelVisibilityUseCase
import com.garrorel.pcradio.domain.filter.SetFilterPanelVisibilityUseCase
import com.garrorel.pcradio.domain.location.ClearLocationFilterSelectionUseCase
import com.garrorel.pcradio.domain.location.GetCountryCitiesPageUseCase
import com.garrorel.pcradio.domain.location.GetCountryRegionsPageUseCase
import com.garrorel.pcradio.domain.location.GetLocationFilterSelectionUseCase
import com.garrorel.pcradio.domain.location.LocationFilterRepository
import com.garrorel.pcradio.domain.location.SaveLocationFilterSelectionUseCase

class FilteredStationsViewModelFactory(
    private val repository: StationRepository,
    private val locationFilterRepository: LocationFilterRepository,
    private val filterPanelVisibilityRepository: FilterPanelVisibilityRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts requests for any supertype of FilteredStationsViewModel,
        // such as ViewModel itself, so those requests get this class too.
        if (modelClass.isAssignableFrom(FilteredStationsViewModel::class.java)) {
            // The unchecked cast to T holds because the check above ensures that T is this class
            // or one of its supertypes.
            return FilteredStationsViewModel(
                repository = repository,
                getCountryRegionsPageUseCase = GetCountryRegionsPageUseCase(repository),
                getCountryCitiesPageUseCase = GetCountryCitiesPageUseCase(repository),
                getLocationFilterSelectionUseCase = GetLocationFilterSelectionUseCase(locationFilterRepository),
                saveLocationFilterSelectionUseCase = SaveLocationFilterSelectionUseCase(locationFilterRepository),
                clearLocationFilterSelectionUseCase = ClearLocationFilterSelectionUseCase(locationFilterRepository),
                getFilterPanelVisibilityUseCase = GetFilterPanelVisibilityUseCase(filterPanelVisibilityRepository),
                setFilterPanelVisibilityUseCase = SetFilterPanelVisibilityUseCase(filterPanelVisibilityRepository)
            ) as T
        }
        // Any other class is rejected here, so the factory never returns an object of the wrong
        // type.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
