/*
 * Matching content types let lazy lists reuse compositions of the same kind of row.
 */
package com.garrorel.pcradio.ui.ads

/**
 * Lazy-list content types of the station list rows with native ads.
 */
internal enum class StationListContentType {
    Header,
    StationPair,
    StationSingle,
    NativeAd,
    Footer,
}
