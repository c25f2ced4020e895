/*
 * Describes what the home feed should load: an optional manual country, genre filters, language,
 * automatic country hints and preview size.
 */
package com.garrorel.pcradio.data.home

import com.garrorel.pcradio.domain.settings.DefaultCountry

/**
 * previewLimit is kept as given, and only stationLimit is clamped: 5 yields 8, 50 yields 32.
 */
data class HomeFeedRequest(
    val manualCountry: DefaultCountry?,
    val selectedGenreId: Int? = null,
    val selectedSubgenreId: Int? = null,
    val languageTag: String,
    val automaticCountryCode: String? = null,
    val automaticCountryFingerprint: String? = null,
    val previewLimit: Int = 8,
) {
    // Requested preview size clamped to the supported range
    val stationLimit: Int get() = previewLimit.coerceIn(8, 32)
}
