/*
 * Room migration from schema 21 to 22 that creates pinned_filter_cards; its composite key on
 * itemType and itemId lets the same id appear once for each item type but never twice for one
 * type.
 */
package com.garrorel.pcradio

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration21To22 : Migration(21, 22) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS pinned_filter_cards (
                itemType TEXT NOT NULL,
                itemId INTEGER NOT NULL,
                addedAt INTEGER NOT NULL,
                PRIMARY KEY(itemType, itemId)
            )
            """.trimIndent()
        )
    }
}
