/*
 * Fetches country details by id and name from the station repository, then copies the id, name,
 * station count and flag URL into a DefaultCountry.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.domain.settings.DefaultCountry

internal suspend fun loadRecommendedCountryDetails(app: PCRadioApp, id: Int, name: String): DefaultCountry {
    val summary = app.stationRepository.getCountryDetails(id, name)
    return DefaultCountry(
        id = summary.id,
        name = summary.name,
        stationCount = summary.stations_count,
        flagUrl = summary.flag_url,
    )
}
