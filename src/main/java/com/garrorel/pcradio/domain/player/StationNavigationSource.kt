/*
 * Sources that next/previous navigation can draw its stations from.
 */
package com.garrorel.pcradio.domain.player

enum class StationNavigationSource {
    COUNTRY,
    HISTORY,
    FAVORITES,
    RECOMMENDED
}
