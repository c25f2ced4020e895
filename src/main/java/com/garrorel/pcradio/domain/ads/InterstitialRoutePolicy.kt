/*
 * Decides which navigation routes count toward interstitial pacing. A route counts when its part
 * before any '?' is in a fixed set of names, equals search_stations, or starts with one of three
 * prefixes. shouldCountNavigation also requires a non-blank previous route that differs from the
 * new route. catalogPageRoute maps catalog pages 0 and 1 to route names, and any other index to
 * null.
 */
package com.garrorel.pcradio.domain.ads

object InterstitialRoutePolicy {
    private val destinations = setOf(
        "home",
        "catalog_all_stations",
        "home_smart_stations",
        "all_stations",
        "all_stations_global",
        "all_stations_countries",
        "all_stations_genres",
        "all_stations_topics",
        "all_stations_languages",
        "all_stations_editor_choice",
        "all_stations_listening_today",
        "all_stations_new",
        "favorites",
        "history",
        "car_mode",
        "equalizer",
        "alarms",
        "alarm_edit/new"
    )

    fun catalogPageRoute(pageIndex: Int): String? = when (pageIndex) {
        0 -> "catalog_all_stations"
        1 -> "all_stations_genres"
        else -> null
    }

    /**
     * Example: 'home' to 'favorites' counts, but 'favorites' to 'favorites' does not, and neither
     * does a first navigation whose previous route is null.
     */
    fun shouldCountNavigation(previousRoute: String?, route: String?): Boolean =
        previousRoute != null && previousRoute.isNotBlank() && previousRoute != route && isDisplayRoute(route)

    fun isDisplayRoute(route: String?): Boolean = isCountingRoute(route)

    fun isCountingRoute(route: String?): Boolean {
        // Query arguments are stripped, so 'search_stations?q=x' still matches, and a null route
        // never counts.
        val baseRoute = route?.substringBefore('?') ?: return false
        return baseRoute in destinations ||
            baseRoute == "search_stations" ||
            baseRoute.startsWith("all_stations_subgenres/") ||
            baseRoute.startsWith("filtered_stations/") ||
            baseRoute.startsWith("folder_stations/")
    }
}
