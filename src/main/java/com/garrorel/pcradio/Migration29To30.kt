/*
 * Creates user_station_history with userStationId as its only key, so it holds at most one date
 * per user station; a second insert for the same station conflicts instead of adding a row.
 */
package com.garrorel.pcradio

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration29To30 : Migration(29, 30) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS user_station_history (
                userStationId INTEGER NOT NULL,
                date INTEGER NOT NULL,
                PRIMARY KEY(userStationId)
            )
            """.trimIndent()
        )
    }
}
