/*
 * Adds a position column to favorite_stations and fills it folder by folder with 0-based indexes.
 * Folder ids are gathered first, then each folder's station ids are read in its sort order and
 * written back one row at a time.
 */
package com.garrorel.pcradio

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration22To23 : Migration(22, 23) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE favorite_stations ADD COLUMN position INTEGER NOT NULL DEFAULT 0")

        // Seeded with 0 so folder 0 is always numbered, even when no row has it; the linked set
        // drops the repeat if the query returns 0 and keeps insertion order.
        val folderIds = linkedSetOf(0)
        db.query("SELECT DISTINCT folderId FROM favorite_stations").use { cursor ->
            while (cursor.moveToNext()) {
                folderIds.add(cursor.getInt(0))
            }
        }

        folderIds.forEach { folderId ->
            // Folder 0 keeps creation order, other folders the order stations were added to them
            val orderBy = if (folderId == 0) {
                "createdAt DESC, stationId ASC"
            } else {
                "addedToFolderAt DESC, stationId ASC"
            }
            val stationIds = mutableListOf<Int>()
            // stationId ASC breaks ties between equal timestamps, so stations added at the same
            // moment still get a fixed order.
            db.query(
                "SELECT stationId FROM favorite_stations WHERE folderId = ? ORDER BY $orderBy",
                arrayOf(folderId.toString())
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    stationIds.add(cursor.getInt(0))
                }
            }
            // The index becomes the position: a folder whose sorted stations are 7, 3, 9 gets
            // positions 0, 1, 2. Matching on folderId too leaves rows of the same station in other
            // folders untouched.
            stationIds.forEachIndexed { index, stationId ->
                db.execSQL(
                    "UPDATE favorite_stations SET position = ? WHERE stationId = ? AND folderId = ?",
                    arrayOf(index.toLong(), stationId, folderId)
                )
            }
        }
    }
}
