/*
 * Lists three outcomes of a runtime ad geo refresh: skip, recreate or switch provider.
 */
package com.garrorel.pcradio

enum class RuntimeAdGeoRefreshAdsAction {
    SKIP,
    RECREATE_CURRENT_PROVIDER,
    SWITCH_PROVIDER,
}
