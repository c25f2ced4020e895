/*
 * Room migration from schema 18 to 19 that adds the favorite_genres table, keyed by id, with a
 * required name and an addedAt value; IF NOT EXISTS leaves an existing table alone.
 */
package com.garrorel.pcradio

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration18To19 : Migration(18, 19) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS favorite_genres (
                id INTEGER NOT NULL PRIMARY KEY,
                name TEXT NOT NULL,
                addedAt INTEGER NOT NULL
            )
            """.trimIndent()
        )
    }
}
