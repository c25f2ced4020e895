/*
 * Rebuilds user_stations again so that genreId and genreName may be NULL, using the same copy,
 * drop and rename steps, because SQLite cannot remove a NOT NULL constraint in place. The country
 * fields stay nullable, and the rest of the columns keep the shape they had at version 28.
 */
package com.garrorel.pcradio

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration28To29 : Migration(28, 29) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS user_stations_v29 (
                id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                name TEXT NOT NULL,
                genreId INTEGER,
                genreName TEXT,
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
        // Each column, websiteUrl included, is copied one to one by name, and ids are kept, so no
        // station data or id changes in the rebuild.
        db.execSQL(
            """
            INSERT INTO user_stations_v29 (
                id, name, genreId, genreName, countryId, countryName, regionId, regionName,
                cityId, cityName, description, logoFileName, streamUrl, websiteUrl, isEnabled, createdAt, updatedAt
            )
            SELECT
                id, name, genreId, genreName, countryId, countryName, regionId, regionName,
                cityId, cityName, description, logoFileName, streamUrl, websiteUrl, isEnabled, createdAt, updatedAt
            FROM user_stations
            """.trimIndent()
        )
        // Dropping first frees the name user_stations for the rename that follows.
        db.execSQL("DROP TABLE user_stations")
        db.execSQL("ALTER TABLE user_stations_v29 RENAME TO user_stations")
    }
}
