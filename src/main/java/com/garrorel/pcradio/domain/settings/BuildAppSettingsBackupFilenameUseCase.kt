/*
 * Builds a settings backup JSON filename from a timestamp, which defaults to the current time.
 */
package com.garrorel.pcradio.domain.settings

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class BuildAppSettingsBackupFilenameUseCase {
    operator fun invoke(timeMillis: Long = System.currentTimeMillis()): String {
        val formatter = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).apply {
            // Using UTC keeps the name independent of the device's time zone; for example, 0
            // millis gives PCRADIO_Settings_19700101_000000.json.
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val timestamp = formatter.format(Date(timeMillis))
        return "PCRADIO_Settings_${timestamp}.json"
    }
}
