/*
 * Builds the in-memory cache key for a home feed request, so requests that differ only in fields
 * the key ignores share one cache entry.
 */
package com.garrorel.pcradio.data.home

fun HomeFeedRequest.toHomeFeedCacheKey(): HomeFeedCacheKey =
    HomeFeedCacheKey(
        manualCountryId = manualCountry?.id,
        selectedGenreId = selectedGenreId,
        selectedSubgenreId = selectedSubgenreId,
        languageTag = languageTag,
        automaticCountryCode = if (manualCountry == null) automaticCountryCode else null,
        automaticCountryFingerprint = if (manualCountry == null) automaticCountryFingerprint else null,
        previewLimit = stationLimit,
    )
