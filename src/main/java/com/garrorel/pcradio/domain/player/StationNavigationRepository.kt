/*
 * Supplies station id lists for favorites, history and recommendations, numbered catalog pages,
 * and the navigation source settings.
 */
package com.garrorel.pcradio.domain.player

interface StationNavigationRepository {
    suspend fun getFavoriteStationIds(): List<Int>

    suspend fun getHistoryStationIds(): List<Int>

    suspend fun getRecommendedStationIds(currentCountryId: Int?): List<Int>

    suspend fun getCatalogPage(page: Int): StationNavigationPage

    suspend fun getNavigationSourceSettings(): StationNavigationSourceSettings
}
