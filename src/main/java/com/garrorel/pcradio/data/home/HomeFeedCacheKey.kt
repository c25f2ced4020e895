/*
 * Bundles seven feed settings; as a data class, two keys match only when every field is equal.
 */
package com.garrorel.pcradio.data.home

data class HomeFeedCacheKey(
    val manualCountryId: Int?,
    val selectedGenreId: Int?,
    val selectedSubgenreId: Int?,
    val languageTag: String,
    val automaticCountryCode: String?,
    val automaticCountryFingerprint: String?,
    val previewLimit: Int
)
