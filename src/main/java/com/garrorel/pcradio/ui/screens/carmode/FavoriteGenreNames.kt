package com.garrorel.pcradio.ui.screens.carmode

import com.garrorel.pcradio.data.dto.StationDto

/** Genre names of each favorite station, in the same order. */
internal fun favoriteGenreNames(stations: List<StationDto>): List<List<String>> =
    stations.map { st -> st.genres.map { it.name } }
