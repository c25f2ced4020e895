package com.garrorel.pcradio.domain.catalog

/** One UI delivery: snapshot paired with refresh state. */
data class CatalogShowcaseDelivery(
    val snapshot: CatalogShowcaseSnapshot,
    val isRefreshing: Boolean,
    val isStale: Boolean,
    val errorMessage: String? = null
)
