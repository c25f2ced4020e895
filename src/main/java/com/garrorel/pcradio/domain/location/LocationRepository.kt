/*
 * Pages through a country's regions and cities in a given language; the cities call also takes an
 * optional region id.
 */
package com.garrorel.pcradio.domain.location

interface LocationRepository {
    /**
     * regionId is the only nullable argument; countryId, languageTag and page are always required.
     */
    suspend fun getCitiesPageByCountry(countryId: Int, regionId: Int?, languageTag: String, page: Int): LocationPage

    suspend fun getRegionsPageByCountry(countryId: Int, languageTag: String, page: Int): LocationPage
}
