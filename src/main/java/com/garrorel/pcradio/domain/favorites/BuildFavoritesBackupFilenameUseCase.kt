/*
 * Builds a minute-precision backup filename from a timestamp, formatted in the device's default
 * time zone.
 */
package com.garrorel.pcradio.domain.favorites

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

class BuildFavoritesBackupFilenameUseCase {

    /**
     * Locale.US keeps the digits ASCII whatever the device locale is.
     */
    private val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm", Locale.US)

    operator fun invoke(timeMillis: Long = System.currentTimeMillis()): String {
        val dateTime =
            Instant.ofEpochMilli(timeMillis)
                .atZone(ZoneId.systemDefault())
                .toLocalDateTime()
        return "PCRADIO_Favorites_Backup_${formatter.format(dateTime)}.json"
    }
}
