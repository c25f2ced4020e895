/*
 * Exercises FavoriteStationsViewModel, built through its factory on the application's database and
 * API, for both root favourites and folders. The ids of the first three stations from the station
 * repository are fetched once per test instance and used as the stations to add. Every change runs
 * asynchronously, so each step is followed by await, which idles the main looper until the view
 * model's flows show the expected state. The saved order is also read back from the favourite
 * station DAO and through a second view model.
 */
package com.garrorel.pcradio.viewmodel

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.domain.review.InAppReviewPromptRepository
import com.garrorel.pcradio.domain.review.RecordInAppReviewFavoriteActionUseCase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FavoriteStationsViewModelTest {
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp
    private val api = app.api
    /**
     * Blocks during construction on the repository's first page of three stations; the tests rely
     * on it giving three distinct ids.
     */
    private val ids = runBlocking { app.stationRepository.getStationsUniversalByIds(page = 1, pageSize = 3).stations.map { it.id } }

    // The review prompt's store is not in the build yet; only the favourite action is recorded.
    private var favoriteActions = 0
    private val reviewPrompt = object : InAppReviewPromptRepository {
        override fun observeState() = throw UnsupportedOperationException()
        override suspend fun addListeningDurationMs(durationMs: Long) = Unit
        override suspend fun incrementStationSwitchCount() = Unit
        override suspend fun setDeferredUntilMs(timestampMs: Long) = Unit
        override suspend fun setHasFavoriteAction() { favoriteActions++ }
        override suspend fun setInstallTimeMsIfMissing(installTimeMs: Long) = Unit
        override suspend fun setLastPromptShownAtMs(timestampMs: Long) = Unit
        override suspend fun setReviewFlowLaunched() = Unit
    }

    // Built through its factory from the application's database, as the screens build it.
    private fun newViewModel() = ViewModelProvider(
        ViewModelStore(),
        FavoriteStationsViewModelFactory(
            app,
            app.database,
            RecordInAppReviewFavoriteActionUseCase(reviewPrompt),
        ),
    )[FavoriteStationsViewModel::class.java]

    /**
     * Unlike waitUntil, it stops at the ten-second deadline without throwing, idles once more and
     * then asserts, so a timeout fails as an AssertionError.
     */
    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(condition())
    }

    /**
     * Station ids in the order the root list shows them.
     */
    private fun FavoriteStationsViewModel.shownIds() = favoritesUi.value.map { it.station.id }

    @Test
    fun favouritesAreAddedReorderedAndRemoved() {
        val viewModel = newViewModel()
        // The test waits for each id before adding the next, so the shown order follows ids.
        ids.forEach { id ->
            viewModel.addToFavorites(id, 0, api)
            await { id in viewModel.favoriteIds.value }
        }
        // Three adds, three recorded favourite actions.
        assertEquals(3, favoriteActions)
        // Adding again keeps one row.
        viewModel.addToFavorites(ids[0], 0, api)
        viewModel.loadFavorites(api)
        // After the repeated add, the list still equals ids, with no duplicate and the original
        // order kept.
        await { viewModel.shownIds() == ids }

        val reordered = listOf(ids[2], ids[0], ids[1])
        viewModel.reorderFavorites(0, reordered, api)
        // The reordered list is shown at once, while its write to the database is awaited next.
        assertEquals(reordered, viewModel.shownIds())
        await { runBlocking { app.database.favoriteStationDao().getFavoritesForFolderOrdered(0) }.map { it.stationId } == reordered }
        // A new view model reads the saved order.
        val reopened = newViewModel()
        reopened.loadFavorites(api)
        await { reopened.shownIds() == reordered }

        reopened.removeFromFavorites(ids[0], api)
        // Removing ids[0] from [ids[2], ids[0], ids[1]] leaves [ids[2], ids[1]] in that order.
        await { reopened.favoriteIds.value == setOf(ids[1], ids[2]) }
        assertEquals(listOf(ids[2], ids[1]), reopened.shownIds())
    }

    @Test
    fun foldersHoldStationsApartFromTheRoot() {
        val viewModel = newViewModel()
        var folderId = -1
        // The name is trimmed before it is saved, and the callback hands back the new folder's id,
        // which is expected to be positive.
        viewModel.createFolder("  Jazz  ") { folderId = it }
        await { folderId > 0 && viewModel.folders.value.any { it.id == folderId && it.name == "Jazz" } }

        viewModel.addToFavorites(ids[0], 0, api)
        viewModel.setStationFolders(ids[0], setOf(folderId), api)
        // The folder's count appears once the station is linked to it.
        await { viewModel.folderStationCounts.value[folderId] == 1 }
        viewModel.reloadFolderStationsPage(folderId, api)
        // A folder's stations come from a separate paged list, which is reloaded here before its
        // contents are checked.
        await { viewModel.folderPagedUi.value[folderId]?.map { it.station.id } == listOf(ids[0]) }

        // Leaving the folder keeps the station in the root; removing it everywhere drops both.
        viewModel.removeFromFolder(ids[0], folderId, api)
        // An emptied folder drops out of the count map instead of showing zero, and its page
        // becomes an empty list.
        await { viewModel.folderStationCounts.value[folderId] == null }
        assertEquals(emptyList<FavoriteStationUi>(), viewModel.folderPagedUi.value[folderId])
        assertEquals(setOf(ids[0]), viewModel.favoriteIds.value)
        viewModel.setStationFolders(ids[0], setOf(folderId), api)
        // Linked again so that the removal everywhere has both a root entry and a folder entry to
        // drop.
        await { viewModel.folderStationCounts.value[folderId] == 1 }
        viewModel.removeFromFavoritesEverywhere(ids[0], api)
        await { viewModel.favoriteIds.value.isEmpty() && viewModel.folderStationCounts.value.isEmpty() }
    }
}
