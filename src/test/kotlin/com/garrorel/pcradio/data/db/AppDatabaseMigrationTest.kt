/*
 * Builds a version-18 SQLite file by hand, with five tables and a few rows, then opens it through
 * AppDatabase.build so every migration runs up to version 35, and checks through the DAOs that
 * each row survived in its new shape. The old file must be written before build is called, and the
 * application's own database closed first, because both use the same AppDatabase.NAME path. The
 * database field holds the built instance so the After hook can close it even when an assertion
 * fails.
 */
package com.garrorel.pcradio.data.db

import android.database.sqlite.SQLiteDatabase
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.dto.AlarmDto
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDatabaseMigrationTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Nullable because it is set only once build succeeds; close uses a safe call so that a test
     * which failed earlier does not throw again in teardown.
     */
    private var database: AppDatabase? = null

    @After
    fun close() {
        database?.close()
    }

    @Test
    fun version18DatabaseMigratesTo35WithItsDataKept() = runBlocking {
        // The application may already have opened the current database; start from the old file.
        (context as PCRadioApp).database.close()
        // Removes the file and its companion files so openOrCreateDatabase starts from an empty
        // database instead of reopening the current schema.
        context.deleteDatabase(AppDatabase.NAME)
        val file = context.getDatabasePath(AppDatabase.NAME)
        // On a fresh sandbox the databases folder may not exist yet, and the file cannot be opened
        // without it.
        file.parentFile?.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE favorite_stations (stationId INTEGER NOT NULL, folderId INTEGER NOT NULL, createdAt INTEGER NOT NULL, addedToFolderAt INTEGER NOT NULL, PRIMARY KEY(stationId, folderId))")
            db.execSQL("CREATE TABLE favorite_folders (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL)")
            db.execSQL("CREATE TABLE search_history (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `query` TEXT NOT NULL, timestamp INTEGER NOT NULL)")
            db.execSQL("CREATE TABLE history_station (stationId INTEGER NOT NULL, date INTEGER NOT NULL, PRIMARY KEY(stationId))")
            db.execSQL("CREATE TABLE alarms (id INTEGER NOT NULL, alarmName TEXT NOT NULL, stationId TEXT NOT NULL, hour INTEGER NOT NULL, minute INTEGER NOT NULL, repeatDays TEXT NOT NULL, isEnabled INTEGER NOT NULL, isRepeat INTEGER NOT NULL, PRIMARY KEY(id))")
            // Folder 0 holds station 5 at timestamp 100 and stations 7 and 9 at 200; station 5 is
            // also in folder 3. The expected order follows from this: 7 and 9 tie on 200 and are
            // ordered by id to positions 0 and 1, and 5 is last at position 2.
            db.execSQL("INSERT INTO favorite_stations VALUES (5, 0, 100, 100), (7, 0, 200, 200), (9, 0, 200, 200), (5, 3, 100, 300)")
            db.execSQL("INSERT INTO favorite_folders VALUES (3, 'Rock')")
            db.execSQL("INSERT INTO search_history VALUES (1, 'jazz', 50)")
            db.execSQL("INSERT INTO history_station VALUES (7, 60)")
            db.execSQL("INSERT INTO alarms VALUES (1, 'Wake', '7', 6, 30, '1,2', 1, 0)")
            db.version = 18
        }

        // Assigned to the field before any assertion runs, so teardown closes it whatever happens
        // next.
        val db = AppDatabase.build(context).also { database = it }

        // Folder 0 is ordered newest first with stationId breaking the tie; folder 3 keeps its row.
        assertEquals(
            listOf(7 to 0L, 9 to 1L, 5 to 2L),
            db.favoriteStationDao().getFavoritesForFolderOrdered(0).map { it.stationId to it.position },
        )
        assertEquals(listOf(5), db.favoriteStationDao().getFavoritesForFolderOrdered(3).map { it.stationId })
        assertEquals("Rock", db.favoriteFolderDao().getAllFolders().single().name)
        assertEquals(
            AlarmDto(1, "Wake", "7", 6, 30, "1,2", isEnabled = true, isRepeat = false),
            db.alarmDao().getById(1),
        )
        assertEquals(listOf(7), db.historyDao().getAllIds())
        assertNotNull(db.searchHistoryDao().findByQuery("jazz"))
        // The folder that existed before version 33 got an account identity at position 0.
        db.openHelper.readableDatabase.query("SELECT localId, position FROM favorite_folder_identity").use {
            it.moveToFirst()
            assertEquals(3 to 0L, it.getInt(0) to it.getLong(1))
            assertEquals(1, it.count)
        }
        // Confirms the opened file ended at version 35, not only that the data reads back.
        assertEquals(35, db.openHelper.readableDatabase.version)
    }
}
