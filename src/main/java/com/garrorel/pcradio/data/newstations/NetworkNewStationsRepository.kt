package com.garrorel.pcradio.data.newstations

import com.garrorel.pcradio.domain.newstations.NewStationsRequest
import java.security.MessageDigest

internal fun buildNewStationsCacheKey(
    request: NewStationsRequest,
): String {
    // Trimming and case-folding make equivalent requests share one key; a blank context becomes
    // AUTO, a blank language becomes en, and a null availability becomes empty.
    val countryContext = request.countryContext.trim().uppercase().ifBlank { "AUTO" }
    val language = request.languageTag.trim().lowercase().ifBlank { "en" }
    val availabilityCountry = request.availabilityCountryCode?.trim()?.uppercase().orEmpty()
    // contract=v2 is hashed too, so changing it makes every stored key different.
    val canonical = listOf(
        "contract=v2",
        "context=$countryContext",
        "lang=$language",
        "availability=$availabilityCountry",
        "page_size=${request.pageSize}",
    ).joinToString("|")
    val digest = MessageDigest.getInstance("SHA-256").digest(canonical.toByteArray())
    // This gives the 32-byte digest as lowercase hex, always 64 characters.
    return digest.joinToString(separator = "") { byte -> "%02x".format(byte) }
}
