/*
 * Routes requests to open the station catalog through the saved-state handle of the
 * "catalog_all_stations" back-stack entry. openStationCatalog and openManualStationCatalog
 * navigate to that destination, then write a page reset, an optional directory name and a request
 * value under fixed string keys. The request value is either "manual" or a Gson-encoded filter
 * selection. rememberStationCatalogFiltersViewModel builds the filters view model for a store
 * owner and hands the same handle to ConsumeStationCatalogNavigationRequests. That function
 * watches the request key, clears both keys, and replays the request into the view model, so the
 * key strings must match between writer and reader.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.google.gson.Gson
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.catalog.CatalogDirectoryCacheStore
import com.garrorel.pcradio.data.catalog.StationCatalogDirectoryRepository
import com.garrorel.pcradio.data.catalog.StationCatalogPreferencesRepositoryImpl
import com.garrorel.pcradio.data.preferences.stationListFilterPreferencesDataStore
import com.garrorel.pcradio.domain.catalog.CatalogDirectory
import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.domain.catalog.LoadCatalogFilterDirectoryUseCase
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.catalog.StationCatalogPreferencesUseCase
import com.garrorel.pcradio.domain.network.ObserveNetworkStatusUseCase
import com.garrorel.pcradio.viewmodel.StationCatalogFiltersViewModel

@Composable
internal fun ConsumeStationCatalogNavigationRequests(
    savedState: SavedStateHandle,
    model: StationCatalogFiltersViewModel,
    onSelectionRequested: () -> Unit,
    onManualSelectionRequested: () -> Unit
) {
    // The flow is keyed on the handle, so it is rebuilt only when a different handle arrives.
    val request by remember(savedState) {
        savedState.getStateFlow<String?>("station_catalog_request", null)
    }.collectAsStateWithLifecycle()
    LaunchedEffect(request) {
        // A null value means nothing is pending. This also covers the re-run triggered by clearing
        // the key below, which exits here.
        val value = request ?: return@LaunchedEffect
        // The directory is stored by enum name. An unknown or missing name yields null, so no
        // picker opens.
        val initialDirectory = savedState.get<String>("station_catalog_directory")
            ?.let { name -> CatalogDirectory.entries.firstOrNull { it.name == name } }
        // Clear the pending request so it is handled only once.
        savedState["station_catalog_directory"] = null
        savedState["station_catalog_request"] = null
        // "manual" is the marker written by openManualStationCatalog. Any other value is parsed as
        // JSON.
        if (value == "manual") {
            onManualSelectionRequested()
            model.openManualSelection()
        } else {
            // Malformed JSON gives null and the request is dropped with no callback. Both keys are
            // already cleared at this point, so it is not retried.
            val selection = runCatching {
                Gson().fromJson(value, StationCatalogFilters::class.java)
            }.getOrNull()
            if (selection != null) {
                onSelectionRequested()
                model.openSelection(selection)
            }
        }
        // The picker opens after the selection is applied, so it acts on the new selection. For
        // Language, editAdditional is called before the picker opens.
        if (initialDirectory != null) {
            if (initialDirectory == CatalogDirectory.Language) {
                model.editAdditional()
            }
            model.openPicker(initialDirectory)
        }
    }
}

/**
 * Maps legacy route arguments to a filter selection and returns null when id is null, zero or
 * negative, or when type is unrecognised. Example: type "genre_country", id 5, countryId 0 gives
 * genre (5, name) and country null, because 0 fails the positive check.
 */
internal fun catalogSelectionFromLegacyRoute(
    type: String,
    id: Int?,
    name: String,
    countryId: Int?,
    countryName: String
): StationCatalogFilters? {
    val stableId = id?.takeIf { it > 0 } ?: return null
    val option = CatalogFilterOption(stableId, name)
    return when (type) {
        "country" -> StationCatalogFilters(country = option)
        "language" -> StationCatalogFilters(language = option)
        "genre" -> StationCatalogFilters(genre = option)
        "genre_country" -> StationCatalogFilters(
            country = countryId?.takeIf { it > 0 }?.let { CatalogFilterOption(it, countryName) },
            genre = option
        )
        else -> null
    }
}

/**
 * Navigation comes first so that the back-stack entry exists when it is looked up. The directory
 * is cleared so that a directory left from an earlier request is not applied to the manual one.
 */
internal fun openManualStationCatalog(navController: NavController) {
    navigateToRootDestination(navController, "catalog_all_stations")
    val destination = navController.getBackStackEntry("catalog_all_stations").savedStateHandle
    destination["station_catalog_page_request"] = 0
    destination["station_catalog_directory"] = null
    destination["station_catalog_request"] = "manual"
}

/**
 * The page request is reset to 0 before the directory and the request are written.
 */
internal fun openStationCatalog(
    navController: NavController,
    catalogSelection: StationCatalogFilters,
    directory: CatalogDirectory? = null
) {
    navigateToRootDestination(navController, "catalog_all_stations")
    val destination = navController.getBackStackEntry("catalog_all_stations").savedStateHandle
    destination["station_catalog_page_request"] = 0
    destination["station_catalog_directory"] = directory?.name
    // The request key is written last. When the consumer reacts to it, the directory key already
    // holds the matching value.
    destination["station_catalog_request"] = Gson().toJson(catalogSelection)
}

@Composable
internal fun rememberStationCatalogFiltersViewModel(
    repository: StationRepository,
    owner: ViewModelStoreOwner,
    languageTag: String,
    onSelectionRequested: () -> Unit,
    onManualSelectionRequested: () -> Unit,
    genreSelection: StationCatalogFilters? = null
): StationCatalogFiltersViewModel {
    // An owner that is not a back-stack entry gets a fresh handle, so navigation requests written
    // elsewhere never reach it.
    val savedState = remember(owner) {
        (owner as? NavBackStackEntry)?.savedStateHandle ?: SavedStateHandle()
    }
    val context = LocalContext.current.applicationContext
    val factory = remember(repository, savedState) {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val filterRepository = StationCatalogDirectoryRepository(
                    stations = repository,
                    cache = CatalogDirectoryCacheStore(context),
                    showcase = (context as PCRadioApp).catalogShowcaseRepository
                )
                return StationCatalogFiltersViewModel(
                    loadDirectory = LoadCatalogFilterDirectoryUseCase(filterRepository),
                    savedState = savedState,
                    preferences = if (genreSelection == null) {
                        StationCatalogPreferencesUseCase(
                            StationCatalogPreferencesRepositoryImpl(context.stationListFilterPreferencesDataStore)
                        )
                    } else {
                        null
                    },
                    observeNetworkStatus = ObserveNetworkStatusUseCase((context as PCRadioApp).networkStatusRepository),
                    initialSelection = genreSelection ?: StationCatalogFilters(),
                    initialEditingGenre = genreSelection?.genre
                ) as T
            }
        }
    }
    // The fixed key yields one instance per owner. The factory runs only when that instance is
    // first created.
    val viewModel = viewModel<StationCatalogFiltersViewModel>(
        viewModelStoreOwner = owner,
        key = "station_catalog_filters",
        factory = factory,
        extras = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    )
    // The language is reassigned on every recomposition rather than passed in once at creation.
    viewModel.language = languageTag
    ConsumeStationCatalogNavigationRequests(
        savedState = savedState,
        model = viewModel,
        onSelectionRequested = onSelectionRequested,
        onManualSelectionRequested = onManualSelectionRequested
    )
    return viewModel
}
