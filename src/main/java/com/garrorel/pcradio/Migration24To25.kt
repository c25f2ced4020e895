/*
 * Adds a nullable maxVolumeFraction REAL column to alarms; existing rows get NULL because no
 * default is given.
 */
package com.garrorel.pcradio

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration24To25 : Migration(24, 25) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE alarms ADD COLUMN maxVolumeFraction REAL")
    }
}
