/*
 * Adds nullable genreIds and genreNames text columns to user_stations and seeds them from the
 * single genre fields.
 */
package com.garrorel.pcradio

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration30To31 : Migration(30, 31) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE user_stations ADD COLUMN genreIds TEXT")
        db.execSQL("ALTER TABLE user_stations ADD COLUMN genreNames TEXT")
        // Only rows with a positive genreId and a non-blank genreName are filled: genreId 5 with
        // name "Jazz" yields genreIds "5" and genreNames "Jazz", while genreId 0 or a name of
        // spaces leaves both NULL.
        db.execSQL(
            """
            UPDATE user_stations
            SET genreIds = CAST(genreId AS TEXT),
                genreNames = genreName
            WHERE genreId IS NOT NULL
              AND genreId > 0
              AND genreName IS NOT NULL
              AND TRIM(genreName) != ''
            """.trimIndent()
        )
    }
}
