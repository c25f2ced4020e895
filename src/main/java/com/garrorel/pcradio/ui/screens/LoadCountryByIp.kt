/*
 * Looks up a country by passing the given name as the repository's ip argument, and maps the
 * result to a DefaultCountry whose stationsCount is always zero.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.domain.settings.DefaultCountry

internal suspend fun loadCountryByIp(app: PCRadioApp, name: String): DefaultCountry {
    val details = app.stationRepository.getCountryByIp(ip = name)
    return DefaultCountry(
        id = details.id,
        name = details.name,
        stationsCount = 0,
        flagUrl = details.flag_url,
    )
}
