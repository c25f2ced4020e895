/*
 * Writes an older app's favorites database holding two legacy channel ids, runs
 * LegacyPcradioFavoritesMigrator twice, and checks that one id is imported, the other stays
 * pending, and the second run neither duplicates nor drops anything. A SharedPreferences file of
 * its own keeps this migrator's progress apart from the run the application itself started.
 */
package com.garrorel.pcradio.data.migration

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.garrorel.pcradio.PCRadioApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LegacyFavoritesMigrationTest {

    @Test
    fun theOldAppsFavouritesMoveIntoTheDefaultFolderAndTheUnknownOnesStayPending() = runBlocking {
        val app = RuntimeEnvironment.getApplication() as PCRadioApp
        // The older app's favourites: a station the catalog knows by its legacy id 7006, and one
        // that no longer exists.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("stable.db").apply { parentFile?.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE favorites (channelId INTEGER)")
            it.execSQL("INSERT INTO favorites (channelId) VALUES (7006), (990001)")
        }
        // A store of its own: the run that the application started found no old databases.
        val preferences = app.getSharedPreferences("legacy-migration-test", Context.MODE_PRIVATE)
        val migrator = LegacyPcradioFavoritesMigrator(app, app.database, app.stationRepository, preferences = preferences)

        val first = migrator.migrateIfNeeded()
        assertEquals(LegacyFavoritesMigrationStatus.PARTIALLY_COMPLETED, first.status)
        // Legacy id 7006 arrives as catalog station 2 in folder 0, while 990001 has no match and
        // is not added.
        assertEquals(listOf(2), app.database.favoriteStationDao().getFavoritesForFolderOrdered(0).map { it.stationId })

        // The next launch retries only the pending id and adds nothing twice.
        val second = migrator.migrateIfNeeded()
        // A count of 1 shows the second run looked only at the id still pending.
        assertEquals(1, second.legacyFavoritesCount)
        assertEquals(LegacyFavoritesMigrationStatus.PARTIALLY_COMPLETED, second.status)
        assertEquals(1, app.database.favoriteStationDao().getFavoritesForFolderOrdered(0).size)
    }
}
