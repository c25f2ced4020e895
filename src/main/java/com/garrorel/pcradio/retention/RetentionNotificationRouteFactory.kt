/*
 * Builds route strings for retention notification taps. It fixes the sort order for each case and
 * URL-encodes names before handing them to buildFilteredStationsRoute. Favorite-filter and country
 * routes sort by "new", while the personalized route sorts by "rating" and may carry a country.
 */
package com.garrorel.pcradio.retention

import android.net.Uri
import com.garrorel.pcradio.ui.home.buildFilteredStationsRoute

/**
 * Builds stable deep-links for retention notifications.
 */
object RetentionNotificationRouteFactory {

    fun buildFavoriteFilterRoute(filterType: String, filterId: Int, filterName: String): String {
        return buildFilteredRoute(
            filterType = filterType,
            filterId = filterId,
            filterName = filterName,
            sortOrder = "new"
        )
    }

    /**
     * Country routes reuse the generic filter path, with filterType "country" and the country ID
     * as the filter ID.
     */
    fun buildNewStationsInCountryRoute(countryId: Int, countryName: String): String {
        return buildFilteredRoute(
            filterType = "country",
            filterId = countryId,
            filterName = countryName,
            sortOrder = "new"
        )
    }

    fun buildPersonalizedRecommendationRoute(
        filterType: String,
        filterId: Int,
        filterName: String,
        countryId: Int?,
        countryName: String?
    ): String {
        return buildFilteredRoute(
            filterType = filterType,
            filterId = filterId,
            filterName = filterName,
            sortOrder = "rating",
            countryId = countryId,
            countryName = countryName
        )
    }

    private fun buildFilteredRoute(
        filterType: String,
        filterId: Int,
        filterName: String,
        sortOrder: String,
        countryId: Int? = null,
        countryName: String? = null
    ): String {
        // Names are percent-encoded, so "Rock & Roll" becomes "Rock%20%26%20Roll"; a null country
        // name stays null rather than being encoded.
        val encodedName = Uri.encode(filterName)
        val encodedCountryName = countryName?.let(Uri::encode)
        return buildFilteredStationsRoute(
            filterType = filterType,
            id = filterId,
            encodedFilterName = encodedName,
            ordering = sortOrder,
            countryId = countryId,
            countryName = encodedCountryName
        )
    }
}
