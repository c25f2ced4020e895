/*
 * Holds a function reference that reads a station's id.
 */
package com.garrorel.pcradio.data.home

import com.garrorel.pcradio.data.dto.StationDto

private val listeningTodayStationIdSelector = StationDto::id
