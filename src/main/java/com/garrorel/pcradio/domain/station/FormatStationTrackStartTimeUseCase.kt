/*
 * Formats an ISO-8601 UTC timestamp string as a short localized clock time in the given zone,
 * returning null when the text cannot be parsed.
 */
package com.garrorel.pcradio.domain.station

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.format.FormatStyle
import java.util.Locale

class FormatStationTrackStartTimeUseCase {
    operator fun invoke(
        startedAtUtc: String,
        zoneId: ZoneId = ZoneId.systemDefault(),
        locale: Locale = Locale.getDefault(),
    ): String? {
        // Instant.parse needs a full instant with an offset designator such as Z, so other text
        // returns null instead of throwing.
        val instant = try {
            Instant.parse(startedAtUtc.trim())
        } catch (_: DateTimeParseException) {
            return null
        }

        return DateTimeFormatter
            .ofLocalizedTime(FormatStyle.SHORT)
            .withLocale(locale)
            .withZone(zoneId)
            .format(instant)
    }
}
