/*
 * Pairs a station name with a logo URL that may be null.
 */
package com.garrorel.pcradio.ui.components

data class StationInfoSheetHeader(
    val stationName: String,
    val stationLogoUrl: String?
)
