/*
 * Asks the station repository for the country by IP, passing null and "en", and returns only its
 * abbreviation.
 */
package com.garrorel.pcradio

@JvmName("countryAbbrByIp")
suspend fun PCRadioApp.countryAbbrByIp(): String {
    return stationRepository.getCountryByIp(null, "en").abbr
}
