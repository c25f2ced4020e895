/*
 * Tests FilteredStationsViewModel over the catalogue test server, which the init block sets up
 * before the view model's repository uses NetworkModule.pcRadioApi. The load helper wraps
 * loadStationsFiltered, varying only the filter type, value, outer id and skip flag, and returns
 * false when the request is skipped as a repeat. Loads run on coroutines, so awaitLoaded and
 * awaitCountries poll the loading flags while idling the main looper. Only then do the tests read
 * stations, totalCount, hasMore and the country list.
 */
package com.garrorel.pcradio.viewmodel

import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.filter.FilterPanelVisibilityRepositoryImpl
import com.garrorel.pcradio.data.location.LocationFilterRepositoryImpl
import com.garrorel.pcradio.data.network.TestCatalogServer
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FilteredStationsViewModelTest {
    private val context = RuntimeEnvironment.getApplication()

    init {
        // Kotlin runs initializers in declaration order, so this runs before the viewModel
        // property below is created.
        TestCatalogServer.initializeNetwork(context)
    }

    // Built through its factory, as the filtered stations screen builds it.
    private val viewModel = ViewModelProvider(
        ViewModelStore(),
        FilteredStationsViewModelFactory(
            StationRepository(NetworkModule.pcRadioApi),
            LocationFilterRepositoryImpl(PreferenceDataStoreFactory.create { File(context.filesDir, "location.preferences_pb") }),
            FilterPanelVisibilityRepositoryImpl(PreferenceDataStoreFactory.create { File(context.filesDir, "panel.preferences_pb") }),
        ),
    )[FilteredStationsViewModel::class.java]

    /**
     * The do-while idles the looper at least once before the first check, so work posted by the
     * load has run before isLoading is read. After ten seconds it falls through to the assertions.
     */
    private fun awaitLoaded() {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (viewModel.isLoading.value && System.currentTimeMillis() < deadline)
        assertFalse(viewModel.isLoading.value)
        assertNull(viewModel.error.value)
    }

    private fun load(filterType: String, filterValue: Int?, filterOuterId: Int? = null, skipIfSame: Boolean = true) =
        viewModel.loadStationsFiltered(filterType, "Filter", null, filterValue, filterOuterId, null, null, null, null, null, skipIfSame)

    @Test
    fun genreFilterPagesThroughItsStations() {
        assertTrue(load("genre", 2))
        awaitLoaded()
        val firstPage = viewModel.stations.value
        assertTrue(firstPage.isNotEmpty())
        // More stations exist than the first page holds, so another page is expected.
        assertTrue(viewModel.totalCount.value > firstPage.size)
        assertTrue(viewModel.hasMore.value)

        viewModel.loadNextPage()
        awaitLoaded()
        val all = viewModel.stations.value
        assertTrue(all.size > firstPage.size)
        // The pages join without repeating any id.
        assertEquals(all.size, all.map { it.id }.distinct().size)
        assertTrue(all.all { station -> station.genres.any { it.id == 2 } })
        // Two pages cover this genre, so the count matches the total and hasMore is false.
        assertEquals(viewModel.totalCount.value, all.size)
        assertFalse(viewModel.hasMore.value)
    }

    @Test
    fun repeatsAreSkippedAndAMissingCountryLoadsNothing() {
        assertTrue(load("genre", 6))
        awaitLoaded()
        assertTrue(viewModel.stations.value.isNotEmpty())

        // The same request again is skipped; a forced one reloads.
        assertFalse(load("genre", 6))
        // skipIfSame = false bypasses the repeat check and returns true.
        assertTrue(load("genre", 6, skipIfSame = false))
        awaitLoaded()

        // A country filter with no id ends empty at once, without a request or an error.
        assertTrue(load("country", null))
        assertTrue(viewModel.stations.value.isEmpty())
        assertFalse(viewModel.hasMore.value)
        assertFalse(viewModel.isLoading.value)
    }

    @Test
    fun clearingTheCountrySearchWhileItRunsBringsBackTheCountries() {
        viewModel.loadAllStationsCountries("en")
        awaitCountries()
        val browse = viewModel.allStationsCountries.value
        // A search replaces the country list, and it is awaited so that it has finished.
        viewModel.searchAllStationsCountries("Fra", "en")
        awaitCountries()
        // This search is started and not awaited before the query is cleared.
        viewModel.searchAllStationsCountries("Spa", "en")
        viewModel.searchAllStationsCountries("", "en")
        awaitCountries()
        // Clearing the query restores the browse list even though the previous search was started
        // and not awaited.
        assertEquals(browse, viewModel.allStationsCountries.value)
    }

    /**
     * Same polling as awaitLoaded, on the countries loading flag.
     */
    private fun awaitCountries() {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (viewModel.isAllStationsCountriesLoading.value && System.currentTimeMillis() < deadline)
        assertFalse(viewModel.isAllStationsCountriesLoading.value)
    }
}
