/*
 * Rebuilds user_stations so that countryId and countryName may be NULL and a nullable websiteUrl
 * column exists. SQLite's ALTER TABLE cannot relax a NOT NULL column, so the rows are copied into
 * a new table, the old table is dropped and the new one renamed to the old name. All other columns
 * keep their types and constraints.
 */
package com.garrorel.pcradio

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration27To28 : Migration(27, 28) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS user_stations_v28 (
                id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                name TEXT NOT NULL,
                genreId INTEGER NOT NULL,
                genreName TEXT NOT NULL,
                countryId INTEGER,
                countryName TEXT,
                regionId INTEGER,
                regionName TEXT,
                cityId INTEGER,
                cityName TEXT,
                description TEXT NOT NULL,
                logoFileName TEXT,
                streamUrl TEXT NOT NULL,
                websiteUrl TEXT,
                isEnabled INTEGER NOT NULL,
                createdAt INTEGER NOT NULL,
                updatedAt INTEGER NOT NULL
            )
            """.trimIndent()
        )
        // Every row is copied with its own id, so anything that refers to a station by id still
        // matches; websiteUrl starts as NULL for all existing stations.
        db.execSQL(
            """
            INSERT INTO user_stations_v28 (
                id, name, genreId, genreName, countryId, countryName, regionId, regionName,
                cityId, cityName, description, logoFileName, streamUrl, websiteUrl, isEnabled, createdAt, updatedAt
            )
            SELECT
                id, name, genreId, genreName, countryId, countryName, regionId, regionName,
                cityId, cityName, description, logoFileName, streamUrl, NULL, isEnabled, createdAt, updatedAt
            FROM user_stations
            """.trimIndent()
        )
        // The drop must come before the rename, because the name user_stations is taken until the
        // old table is gone.
        db.execSQL("DROP TABLE user_stations")
        db.execSQL("ALTER TABLE user_stations_v28 RENAME TO user_stations")
    }
}
