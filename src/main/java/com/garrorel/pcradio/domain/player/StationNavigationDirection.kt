/*
 * Direction of a next or previous step between stations.
 */
package com.garrorel.pcradio.domain.player

enum class StationNavigationDirection {
    NEXT,
    PREVIOUS
}
