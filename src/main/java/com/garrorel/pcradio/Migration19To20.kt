/*
 * Room migration from schema 19 to 20 that adds the favorite_countries table, keyed by id, with a
 * required name and an addedAt value; IF NOT EXISTS leaves an existing table alone.
 */
package com.garrorel.pcradio

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration19To20 : Migration(19, 20) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS favorite_countries (
                id INTEGER NOT NULL PRIMARY KEY,
                name TEXT NOT NULL,
                addedAt INTEGER NOT NULL
            )
            """.trimIndent()
        )
    }
}
