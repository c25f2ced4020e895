/*
 * Checks the catalog's route rules as plain functions. One rule maps an old filtered-stations
 * route onto a StationCatalogFilters selection, using its type, ids and names. Another builds
 * route strings with percent-encoded names and query parameters. A third accepts a return route
 * only after decoding and trimming. Each assertion compares the whole result, so a change in
 * encoding or field order fails as a mismatch.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CatalogRouteRulesTest {

    @Test
    fun legacyFilteredStationsRoutesMapOntoTheCatalogOnlyForAKnownTypeWithAPositiveId() {
        assertEquals(
            StationCatalogFilters(country = CatalogFilterOption(5, "Spain")),
            catalogSelectionFromLegacyRoute("country", 5, "Spain", null, ""),
        )
        // A genre within a country keeps the country only when its id is positive.
        assertEquals(
            StationCatalogFilters(country = CatalogFilterOption(2, "Germany"), genre = CatalogFilterOption(7, "Rock")),
            catalogSelectionFromLegacyRoute("genre_country", 7, "Rock", 2, "Germany"),
        )
        // With country id 0 the country is dropped, but the genre still maps, so the selection
        // holds the genre alone.
        assertEquals(
            StationCatalogFilters(genre = CatalogFilterOption(7, "Rock")),
            catalogSelectionFromLegacyRoute("genre_country", 7, "Rock", 0, ""),
        )
        // A known type with id 0 yields null, and an unknown type such as station_topic yields
        // null even with a positive id.
        assertNull(catalogSelectionFromLegacyRoute("country", 0, "Spain", null, ""))
        assertNull(catalogSelectionFromLegacyRoute("station_topic", 3, "Jazz nights", null, ""))
    }

    @Test
    fun catalogRoutesEncodeNamesAsPathSegmentsAndAcceptOnlyTheCatalogListsAsReturnRoutes() {
        // The name goes in as a path segment, so the space becomes %20 (not +) and & becomes %26,
        // as in "Rock%20%26%20Roll".
        assertEquals(
            "filtered_stations/genre/3/Rock%20%26%20Roll/0?returnRoute=all_stations_genres",
            buildCatalogFilteredStationsRoute("genre", 3, "Rock & Roll", 0, "all_stations_genres"),
        )
        // For a genre in a country, the country travels in the query as countryId and countryName,
        // and the path's last segment is 0. The -4 argument leaves no trace in the resulting
        // string.
        assertEquals(
            "filtered_stations/genre_country/3/Rock/0?ordering=for_you&countryId=2&countryName=New%20Zealand",
            buildCatalogQuickGenreRoute(3, "Rock", -4, 2, "New Zealand"),
        )
        // The return route is percent-decoded and then trimmed, so "%20all_stations_countries "
        // becomes all_stations_countries. A route outside the catalog lists, or an escape that
        // cannot be decoded, gives null.
        assertEquals("all_stations_countries", "%20all_stations_countries ".resolveCatalogFilteredStationsReturnRoute())
        assertNull("settings".resolveCatalogFilteredStationsReturnRoute())
        assertNull("%E0%A4%A".resolveCatalogFilteredStationsReturnRoute())
    }
}
