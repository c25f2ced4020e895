/*
 * Pairs a cached showcase response with its ETag and the time it was loaded.
 */
package com.garrorel.pcradio.data.catalog

import com.garrorel.pcradio.data.dto.CatalogShowcaseResponseDto

internal data class CatalogShowcaseCacheEntry(
    val response: CatalogShowcaseResponseDto,
    val etag: String?,
    val loadedAtMillis: Long,
)
