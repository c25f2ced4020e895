/*
 * Room migration from schema 20 to 21 that adds the favorite_languages table, keyed by id, with a
 * required name and an addedAt value; IF NOT EXISTS leaves an existing table alone.
 */
package com.garrorel.pcradio

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration20To21 : Migration(20, 21) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS favorite_languages (
                id INTEGER NOT NULL PRIMARY KEY,
                name TEXT NOT NULL,
                addedAt INTEGER NOT NULL
            )
            """.trimIndent()
        )
    }
}
