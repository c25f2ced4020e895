/*
 * Runs a favourites backup round trip through FavoriteStationsViewModel and the backup use cases
 * against the app's Room database. Stations are added, reordered and filed through the view model.
 * They are then exported to a content Uri whose output stream Robolectric's shadow content
 * resolver captures. The tables are cleared and the captured bytes are fed back through the
 * preview and import use cases. The order is fixed: the input stream must be registered before the
 * preview, and the import takes the preview rather than the document. Each view-model call is
 * asynchronous, so await follows it until the database or state shows its effect.
 */
package com.garrorel.pcradio.ui.screens

import android.net.Uri
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.favorites.FavoritesBackupDocumentStore
import com.garrorel.pcradio.data.favorites.FavoritesBackupJsonCodec
import com.garrorel.pcradio.data.userstations.UserStationLogoStore
import com.garrorel.pcradio.domain.favorites.BuildFavoritesBackupFilenameUseCase
import com.garrorel.pcradio.domain.favorites.ExportFavoritesBackupUseCase
import com.garrorel.pcradio.domain.favorites.ImportFavoritesBackupUseCase
import com.garrorel.pcradio.domain.favorites.ReadFavoritesBackupPreviewUseCase
import com.garrorel.pcradio.domain.favorites.RecordRecentFavoritesBackupUseCase
import com.garrorel.pcradio.domain.review.RecordInAppReviewFavoriteActionUseCase
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModelFactory
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The favourites screen's jobs through the view model and use cases it calls: two stations added
 * and reordered, one filed in a new folder, the whole exported to a document and imported back
 * into an empty database.
 */
@RunWith(RobolectricTestRunner::class)
class FavoritesBackupTest {
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp
    private val db = app.database
    private val favoriteDao = db.favoriteStationDao()
    private val folderDao = db.favoriteFolderDao()
    /**
     * A throwaway ViewModelStore owns the view model, so it is driven directly with no activity.
     */
    private val favorites = ViewModelProvider(
        ViewModelStore(),
        FavoriteStationsViewModelFactory(app, db, RecordInAppReviewFavoriteActionUseCase(app.inAppReviewPromptRepository)),
    )[FavoriteStationsViewModel::class.java]

    @Test
    fun favouritesReorderedAndFiledComeBackFromTheirBackupFile() {
        // The first two stations of a five-station page are destructured; fewer than two would
        // fail the destructuring.
        val (first, second) = runBlocking { app.stationRepository.getStationsUniversalByIds(page = 2, pageSize = 5).stations.take(2) }
        val documentStore = FavoritesBackupDocumentStore(app)
        val codec = FavoritesBackupJsonCodec()
        val logoStore = UserStationLogoStore(app)
        try {
            // Folder id 0 is the root list, the one rootOrder reads back.
            favorites.addToFavorites(first.id, 0, app.api, first)
            await { first.id in favorites.favoriteIds.value }
            favorites.addToFavorites(second.id, 0, app.api, second)
            await { second.id in favorites.favoriteIds.value }
            // The reorder names folder 0 and its full new order, second before first.
            favorites.reorderFavorites(0, listOf(second.id, first.id), app.api)
            await { rootOrder() == listOf(second.id, first.id) }
            // The filing runs inside the creation callback, because only then is the new folder's
            // id known.
            favorites.createFolder("Road") { folderId -> favorites.setStationFolders(first.id, setOf(folderId), app.api) }
            await { folderStations("Road") == listOf(first.id) }

            val document = Uri.parse("content://com.garrorel.pcradio.test.documents/favorites-backup.json")
            val written = ByteArrayOutputStream()
            // From here, anything the export writes to this Uri lands in written.
            shadowOf(app.contentResolver).registerOutputStream(document, written)
            val exported = runBlocking {
                // The use case is built from the DAOs, stores and codec, then invoked with the
                // document Uri.
                ExportFavoritesBackupUseCase(
                    favoriteDao, folderDao, db.favoriteGenreStationPositionDao(), db.userStationDao(), logoStore, codec,
                    documentStore, RecordRecentFavoritesBackupUseCase(app.recentFavoritesBackupRepository), BuildFavoritesBackupFilenameUseCase(),
                )(document)
            }
            // The export reports two stations and the single folder "Road".
            assertEquals(2, exported.stationCount)
            assertEquals(1, exported.folderCount)

            // An empty app, then the file read back.
            runBlocking {
                favoriteDao.clearAllFavorites()
                // Folders are deleted one by one, leaving no favourites and no folders before the
                // import.
                folderDao.getAllFolders().forEach { folderDao.deleteFolder(it) }
            }
            // Each open of the document gets a fresh stream over the exported bytes.
            shadowOf(app.contentResolver).registerInputStreamSupplier(document) { ByteArrayInputStream(written.toByteArray()) }
            val preview = runBlocking {
                ReadFavoritesBackupPreviewUseCase(favoriteDao, db.userStationDao(), app.stationRepository, documentStore, codec)(document)
            }
            // The preview counts both exported stations as importable into the emptied database.
            assertEquals(2, preview.importableStationCount)
            val imported = runBlocking {
                ImportFavoritesBackupUseCase(favoriteDao, folderDao, db.favoriteGenreStationPositionDao(), db.userStationDao(), logoStore)(preview)
            }
            assertEquals(2, imported.importedStationCount)
            // The import restores the root order and the folder membership, not just the stations.
            assertEquals(listOf(second.id, first.id), rootOrder())
            assertEquals(listOf(first.id), folderStations("Road"))
        } finally {
            // The stand-in server keeps account favourites for the whole run.
            favorites.removeFromFavoritesEverywhere(first.id, app.api)
            favorites.removeFromFavoritesEverywhere(second.id, app.api)
            await { runBlocking { favoriteDao.getAllFavorites() }.none { it.stationId == first.id || it.stationId == second.id } }
            runBlocking { folderDao.getAllFolders().forEach { folderDao.deleteFolder(it) } }
        }
    }

    /**
     * The station ids of root folder 0, in their stored order.
     */
    private fun rootOrder() = runBlocking { favoriteDao.getFavoritesForFolderOrdered(0).map { it.stationId } }

    /**
     * Returns null when no folder has that name, so a missing folder fails the list comparison
     * instead of throwing.
     */
    private fun folderStations(name: String) = runBlocking {
        folderDao.getAllFolders().firstOrNull { it.name == name }?.let { folder ->
            favoriteDao.getFavoritesForFolderOrdered(folder.id).map { it.stationId }
        }
    }

    /**
     * Polls for up to 10 seconds. Each pass idles the main looper so posted work runs, then sleeps
     * 10 ms. The final assertion turns a timeout into a test failure.
     */
    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }
}
