/*
 * Creates favorite_genre_station_positions, which holds one position per station under each parent
 * genre, keyed on the pair, with position defaulting to 0.
 */
package com.garrorel.pcradio

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration25To26 : Migration(25, 26) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS favorite_genre_station_positions (
                parentGenreId INTEGER NOT NULL,
                stationId INTEGER NOT NULL,
                position INTEGER NOT NULL DEFAULT 0,
                PRIMARY KEY(parentGenreId, stationId)
            )
            """.trimIndent()
        )
        // The primary key starts with parentGenreId, so queries by stationId alone rely on this
        // separate index; IF NOT EXISTS keeps a repeated run from failing.
        db.execSQL(
            """
            CREATE INDEX IF NOT EXISTS index_favorite_genre_station_positions_stationId
            ON favorite_genre_station_positions(stationId)
            """.trimIndent()
        )
    }
}
