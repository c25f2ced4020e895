/*
 * Deletes stored station history, then all user stations, from the app database.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.data.db.AppDatabase

private suspend fun clearUserStations(
    appDatabase: AppDatabase,
) {
    appDatabase.userStationHistoryDao().clear()
    appDatabase.userStationDao().clearAll()
}
