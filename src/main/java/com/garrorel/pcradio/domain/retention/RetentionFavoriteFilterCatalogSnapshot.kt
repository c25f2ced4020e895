/*
 * Records a favorite filter's station count at a given time; the key joins type and id.
 */
package com.garrorel.pcradio.domain.retention

data class RetentionFavoriteFilterCatalogSnapshot(
    val filterType: String,
    val filterId: Int,
    val filterName: String,
    val stationsCount: Int,
    val recordedAtMs: Long
) {
    val key: String
        get() = "$filterType:$filterId"
}
