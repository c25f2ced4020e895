package com.garrorel.pcradio.ui.screens.carmode

import com.garrorel.pcradio.data.dto.StationDto

/** Genre names of each history station, in the same order. */
internal fun historyGenreNames(stations: List<StationDto>): List<List<String>> =
    stations.map { st -> st.genres.map { it.name } }
