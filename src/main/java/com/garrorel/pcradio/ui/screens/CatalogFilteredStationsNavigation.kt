/*
 * Builds and checks the string routes for filtered catalog station lists, quick genre lists and
 * sub-genre lists. Names are percent-encoded as UTF-8 so that a slash or space in them cannot
 * split a path segment. Return routes are decoded, trimmed and matched against a fixed set of four
 * list routes, so the builders and the resolver agree on which return targets are valid.
 */
package com.garrorel.pcradio.ui.screens

import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

@JvmField
internal val CatalogFilteredStationsReturnRoutes = setOf(
    "all_stations_countries",
    "all_stations_genres",
    "all_stations_topics",
    "all_stations_languages",
)

internal fun buildCatalogFilteredStationsRoute(
    filterType: String,
    filterId: Int,
    filterName: String,
    page: Int,
    returnRoute: String,
): String {
    // A blank, undecodable or unlisted return route throws here instead of producing a route with
    // no accepted way back.
    val resolvedReturnRoute = returnRoute
        .resolveCatalogFilteredStationsReturnRoute()
        ?: throw IllegalArgumentException("Unsupported catalog return route: $returnRoute")
    return "filtered_stations/$filterType/$filterId/${filterName.encodeRouteSegment()}/$page" +
        "?returnRoute=${resolvedReturnRoute.encodeRouteValue()}"
}

internal fun buildCatalogQuickGenreRoute(
    genreId: Int,
    genreName: String,
    offset: Int,
    countryId: Int? = null,
    countryName: String = "",
): String {
    require(genreId > 0) { "Genre id must be positive." }
    require(genreName.isNotBlank()) { "Genre name must not be blank." }

    // A country id switches the type and appends country parameters, and a negative offset becomes
    // 0. For example, genre 5 "Hard Rock", offset -3 and country 2 "Brasil" give
    // filtered_stations/genre_country/5/Hard%20Rock/0?ordering=for_you&countryId=2&countryName=Brasil.
    val filterType = if (countryId != null) "genre_country" else "genre"
    val includeCountry = countryId != null
    return "filtered_stations/$filterType/$genreId/${genreName.encodeRouteSegment()}/${offset.coerceAtLeast(0)}" +
        "?ordering=for_you" +
        if (includeCountry) "&countryId=$countryId&countryName=${countryName.encodeRouteSegment()}" else ""
}

internal fun buildCatalogSubgenresRoute(
    parentId: Int,
    parentName: String,
): String {
    require(parentId > 0) { "Parent id must be positive." }
    require(parentName.isNotBlank()) { "Parent name must not be blank." }
    return "all_stations_subgenres/$parentId/${parentName.encodeRouteSegment()}"
}

/**
 * This also accepts the all_stations root, which the resolver itself rejects.
 */
internal fun String?.isCatalogFilteredStationsReturnSourceRoute(): Boolean =
    this == "all_stations" || resolveCatalogFilteredStationsReturnRoute() != null

internal fun isGenreBrowseFilter(filterType: String): Boolean =
    filterType == "genre" || filterType == "genre_country"

// Accepts a plain or URL-encoded route, but only if it is one of the known catalog list routes.
internal fun String?.resolveCatalogFilteredStationsReturnRoute(): String? {
    // A malformed percent escape makes the decoder throw, and that is turned into null.
    val decodedReturnRoute = this
        ?.trim()
        ?.takeIf { it.isNotBlank() }
        ?.let { runCatching { it.decodeRouteValue() }.getOrNull() }
        ?: return null
    // The decoded text is trimmed again because encoded spaces, such as %20 or +, only become
    // whitespace after decoding.
    val normalizedRoute = decodedReturnRoute.trim().takeIf { it.isNotBlank() } ?: return null
    return normalizedRoute.takeIf { it in CatalogFilteredStationsReturnRoutes }
}

internal fun String?.decodeRouteValue(): String =
    URLDecoder.decode(this, StandardCharsets.UTF_8.name())

/**
 * URLEncoder writes spaces as +, which is form encoding, so they become %20 for path use. A
 * literal plus in the input is already %2B and is left as it is.
 */
internal fun String?.encodeRouteSegment(): String =
    encodeRouteValue().replace("+", "%20")

internal fun String?.encodeRouteValue(): String =
    URLEncoder.encode(this, StandardCharsets.UTF_8.name())
