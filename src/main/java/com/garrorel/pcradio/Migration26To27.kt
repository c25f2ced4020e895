/*
 * Creates the user_stations table for stations the user enters: an autoincrement id, required
 * genre and country ids and names, optional region, city and logo, a description, a stream URL, an
 * enabled flag stored as an integer, and created and updated timestamps.
 */
package com.garrorel.pcradio

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration26To27 : Migration(26, 27) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // With AUTOINCREMENT, SQLite does not hand out the id of a deleted row again.
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS user_stations (
                id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                name TEXT NOT NULL,
                genreId INTEGER NOT NULL,
                genreName TEXT NOT NULL,
                countryId INTEGER NOT NULL,
                countryName TEXT NOT NULL,
                regionId INTEGER,
                regionName TEXT,
                cityId INTEGER,
                cityName TEXT,
                description TEXT NOT NULL,
                logoFileName TEXT,
                streamUrl TEXT NOT NULL,
                isEnabled INTEGER NOT NULL,
                createdAt INTEGER NOT NULL,
                updatedAt INTEGER NOT NULL
            )
            """.trimIndent()
        )
    }
}
