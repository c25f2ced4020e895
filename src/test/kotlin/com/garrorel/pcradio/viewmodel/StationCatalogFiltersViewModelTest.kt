/*
 * Tests StationCatalogFiltersViewModel, built directly with the catalogue directory repository, no
 * preferences and Russia as the starting country. openLoaded opens a directory picker and waits
 * until its options have loaded. The test then walks the dependent pickers, whose regions and
 * cities follow the selected country and region. It then opens the additional filters draft, where
 * country picks and the ordering change only the draft until applyDraft copies it into filters and
 * clears it.
 */
package com.garrorel.pcradio.viewmodel

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.catalog.CatalogDirectoryCacheStore
import com.garrorel.pcradio.data.catalog.StationCatalogDirectoryRepository
import com.garrorel.pcradio.domain.catalog.CatalogDirectory
import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.domain.catalog.LoadCatalogFilterDirectoryUseCase
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.network.ObserveNetworkStatusUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StationCatalogFiltersViewModelTest {
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp

    // Built as rememberStationCatalogFiltersViewModel builds it, over the stand-in server.
    private val viewModel = StationCatalogFiltersViewModel(
        loadDirectory = LoadCatalogFilterDirectoryUseCase(
            StationCatalogDirectoryRepository(app.stationRepository, CatalogDirectoryCacheStore(app), app.catalogShowcaseRepository),
        ),
        savedState = SavedStateHandle(),
        preferences = null,
        observeNetworkStatus = ObserveNetworkStatusUseCase(app.networkStatusRepository),
        initialSelection = StationCatalogFilters(country = CatalogFilterOption(1, "Russia")),
        initialEditingGenre = null,
    ).apply { language = "en" }

    /**
     * Loops while the picker is null or still loading, for at most fifteen seconds. The picker
     * must then exist and show no error, and its visible options are returned.
     */
    private fun openLoaded(directory: CatalogDirectory): List<CatalogFilterOption> {
        viewModel.openPicker(directory)
        val deadline = System.currentTimeMillis() + 15_000
        while (viewModel.picker.value?.isLoading != false && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val picker = viewModel.picker.value!!
        assertEquals(false, picker.hasError)
        return picker.visibleOptions
    }

    @Test
    fun cityPickerFollowsCountryAndRegionAndANewCountryDropsThem() {
        // Regions and cities come from the single selected country (and region).
        val moscowRegion = openLoaded(CatalogDirectory.Region).first { it.name == "Moscow" }
        viewModel.select(moscowRegion)
        // With no draft open, a pick from the region picker goes straight into the applied
        // filters.
        assertEquals(moscowRegion, viewModel.filters.value.region)
        val cities = openLoaded(CatalogDirectory.City)
        // Cities are limited to the Moscow region, so Moscow is offered and Saint Petersburg is
        // not.
        assertTrue(cities.any { it.name == "Moscow" } && cities.none { it.name == "Saint Petersburg" })
        viewModel.select(cities.first { it.name == "Moscow" })
        assertEquals("Moscow", viewModel.filters.value.city?.name)

        // With the additional sheet open, a pick changes the draft only, until it is applied.
        viewModel.editAdditional()
        viewModel.setDraftOrdering("new")
        val germany = openLoaded(CatalogDirectory.Country).first { it.name == "Germany" }
        viewModel.toggleCountry(null)
        viewModel.toggleCountry(germany)
        // Applying the country choice closes the picker and changes only the draft; the applied
        // filters still hold Russia.
        viewModel.applyCountries()
        assertNull(viewModel.picker.value)
        assertEquals("Russia", viewModel.filters.value.country?.name)
        assertEquals(listOf(germany), viewModel.draft.value!!.selectedCountries)
        // A new country drops the draft's region and city.
        assertNull(viewModel.draft.value!!.region)
        assertNull(viewModel.draft.value!!.city)

        viewModel.applyDraft()
        // Applying copies the draft into filters and closes it: Germany replaces Russia, the city
        // is gone and the ordering is new.
        assertNull(viewModel.draft.value)
        assertEquals(listOf(germany), viewModel.filters.value.selectedCountries)
        assertNull(viewModel.filters.value.city)
        assertEquals("new", viewModel.filters.value.ordering)
        assertTrue(viewModel.filters.value.additionalCount == 1)
    }
}
