/*
 * Adds a position column to user_stations and numbers every station from 0, newest first, by
 * reading the ordered ids and then updating each row.
 */
package com.garrorel.pcradio

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration31To32 : Migration(31, 32) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE user_stations ADD COLUMN position INTEGER NOT NULL DEFAULT 0")

        val orderedIds = mutableListOf<Int>()
        // id DESC breaks ties on createdAt: of two stations created at the same time, the one with
        // the higher id gets the lower position.
        db.query("SELECT id FROM user_stations ORDER BY createdAt DESC, id DESC").use { cursor ->
            while (cursor.moveToNext()) {
                orderedIds.add(cursor.getInt(0))
            }
        }

        orderedIds.forEachIndexed { index, id ->
            db.execSQL(
                "UPDATE user_stations SET position = ? WHERE id = ?",
                arrayOf(index.toLong(), id)
            )
        }
    }
}
