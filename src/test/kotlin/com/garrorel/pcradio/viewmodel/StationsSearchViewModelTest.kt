/*
 * Drives StationsSearchViewModel against a real StationRepository built on
 * NetworkModule.pcRadioApi and an in-memory Room database that backs the search history and
 * history repositories. Each test starts a search and then polls with await until the view model's
 * loading, results and history values settle, because the work finishes away from the test thread
 * and on the main looper. The first test checks that only queries that return stations enter the
 * history, that a blank query does nothing, and that history can be cleared. The second checks
 * that loading the next page appends new, distinct stations.
 */
package com.garrorel.pcradio.viewmodel

import android.os.Looper
import androidx.room.Room
import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.SearchHistoryRepository
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.db.AppDatabase
import com.garrorel.pcradio.data.network.TestCatalogServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StationsSearchViewModelTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Kotlin runs initializers in declaration order, so this block runs before the properties
     * below and the network is set up before repository reads NetworkModule.pcRadioApi.
     */
    init {
        TestCatalogServer.initializeNetwork(context)
    }

    /**
     * JUnit creates a new instance for each test method, so each test gets its own empty database,
     * which close shuts after the test.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()
    private val repository = StationRepository(NetworkModule.pcRadioApi)
    private val viewModel = StationsSearchViewModel(
        repository,
        SearchHistoryRepository(db.searchHistoryDao()),
        HistoryRepository(db.historyDao()),
    )

    @After
    fun close() = db.close()

    /**
     * Polls for up to 10 seconds. Each round idles the Robolectric main looper so posted work
     * runs, then sleeps 10 ms so background work can move on. The final assert fails the test if
     * the condition is still false at the deadline.
     */
    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    @Test
    fun searchFindsStationsAndKeepsOnlyQueriesWithResults() {
        // The query is the name of a station that exists, taken from page 1 of the live catalogue.
        val station = runBlocking { repository.getStationsUniversalByIds(page = 1, pageSize = 5).stations.first() }

        viewModel.searchStations(station.name)
        // A non-empty history shows the query was stored, not only that loading finished.
        await { !viewModel.loading.value && viewModel.history.value.isNotEmpty() }
        assertTrue(viewModel.results.value.any { it.id == station.id })
        assertEquals(listOf(station.name), viewModel.history.value)

        // A query with no stations is not kept.
        viewModel.searchStations("zzqqxxnothing")
        await { !viewModel.loading.value }
        assertTrue(viewModel.results.value.isEmpty())
        // Any pending history write runs here, so the equality check below would see it.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(station.name), viewModel.history.value)

        // A blank query sends nothing and ends paging.
        viewModel.searchStations("   ")
        // This is checked without waiting, so a blank query must leave loading false at once.
        assertFalse(viewModel.loading.value)
        assertTrue(viewModel.isLastPage)

        viewModel.clearSearchHistory()
        await { viewModel.history.value.isEmpty() }
    }

    @Test
    fun nextPageAppendsToTheResults() {
        // "station" matches many names, so the results span pages of 20.
        viewModel.searchStations("station")
        await { !viewModel.loading.value }
        val first = viewModel.results.value
        assertEquals(20, first.size)
        assertFalse(viewModel.isLastPage)

        viewModel.loadNextPage()
        // Growth past the first page's size shows the second page has arrived, not just that
        // loading stopped.
        await { !viewModel.loading.value && viewModel.results.value.size > first.size }
        val all = viewModel.results.value
        // The first page must stay as an unchanged prefix, and station ids must stay unique across
        // the pages.
        assertEquals(first, all.take(first.size))
        assertEquals(all.size, all.map { it.id }.distinct().size)
    }
}
