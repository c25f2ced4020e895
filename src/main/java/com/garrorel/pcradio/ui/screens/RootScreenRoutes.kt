/*
 * Maps navigation route strings to bottom-bar items and back, lists the navigation rail's items,
 * and holds the rules for reopening the last screen on a later launch. Routes are matched by exact
 * value or by prefix, so a new route family not listed in resolveRootMenuItem lands under MORE.
 * For session restore, a route first passes isSessionRestorableRoute. Tab keys and home genre ids
 * are read from the saved route, and they must be read before normalizeSessionRestoreRoute, which
 * drops a home route's query and the ids with it.
 */
package com.garrorel.pcradio.ui.screens

import android.net.Uri
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.settings.CatalogTab
import com.garrorel.pcradio.domain.settings.StartupDestination
import com.garrorel.pcradio.ui.components.BottomMenuItem
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey

/** The route a bottom-bar item opens; MORE opens the More sheet instead. */
internal fun BottomMenuItem.rootRoute(): String? = when (this) {
    // Every non-null route here maps back to the same item through resolveRootMenuItem: "home" to
    // HOME, "catalog_all_stations" to STATIONS, "favorites" to FAVORITES. Changing one side means
    // checking the other.
    BottomMenuItem.HOME -> "home"
    BottomMenuItem.STATIONS -> "catalog_all_stations"
    BottomMenuItem.FAVORITES -> "favorites"
    BottomMenuItem.MORE -> null
}

/**
 * The bottom-bar item a route belongs to: the catalog tabs and the catalog's station lists
 * (filtered_stations) to STATIONS, the rest to MORE.
 */
internal fun resolveRootMenuItem(route: String?): BottomMenuItem = when {
    // A null route, meaning no current destination, counts as HOME. Only "home" itself or "home?"
    // with a query matches, so "home?genreId=3" is HOME while a route such as "home_x" falls
    // through to MORE.
    route == null || route == "home" || route.startsWith("home?") -> BottomMenuItem.HOME
    // Prefix checks also cover tab variants, e.g. "all_stations_genres" resolves to STATIONS, as
    // does any route starting with filtered_stations.
    route.startsWith("catalog_all_stations") || route.startsWith("all_stations") ||
        route.startsWith("filtered_stations") -> BottomMenuItem.STATIONS
    // Folder station lists start with folder_stations rather than a catalog prefix, so they stay
    // under FAVORITES. No route can match two of these checks, so their order doesn't change the
    // result.
    route.startsWith("favorites") || route.startsWith("folder_stations") -> BottomMenuItem.FAVORITES
    else -> BottomMenuItem.MORE
}

/** The navigation rail's items, in the bottom bar's order. */
internal val rootNavigationItemSpecs = listOf(
    RootNavigationItemSpec(
        item = BottomMenuItem.HOME,
        iconResId = R.drawable.ui_icon_home_24,
        labelResId = R.string.bottom_nav_home_label,
        contentDescriptionResId = R.string.bottom_nav_home_label,
    ),
    RootNavigationItemSpec(
        item = BottomMenuItem.STATIONS,
        iconResId = R.drawable.ui_icon_signal_stream_24,
        labelResId = R.string.tab_all_stations,
        contentDescriptionResId = R.string.tab_all_stations,
        onboardingAnchorKey = OnboardingAnchorKey.BOTTOM_RADIO,
    ),
    RootNavigationItemSpec(
        item = BottomMenuItem.FAVORITES,
        iconResId = R.drawable.ui_icon_favorite_24,
        labelResId = R.string.favorites_title,
        contentDescriptionResId = R.string.bottom_nav_favorites_label,
        onboardingAnchorKey = OnboardingAnchorKey.BOTTOM_FAVORITES,
    ),
    RootNavigationItemSpec(
        item = BottomMenuItem.MORE,
        iconResId = R.drawable.ui_icon_menu_burger_24,
        labelResId = R.string.bottom_nav_more_label,
        contentDescriptionResId = R.string.bottom_nav_more_label,
        onboardingAnchorKey = OnboardingAnchorKey.BOTTOM_MORE,
    ),
)

/**
 * Routes a later launch may reopen: concrete routes (no argument patterns) outside car mode and
 * the one-off screens (permissions, premium, sleep timer).
 */
internal fun isSessionRestorableRoute(route: String): Boolean =
    route.isNotBlank() && '{' !in route && !route.isCarModeRoute() &&
        route !in setOf("permissions", "premium", "sleep_timer")

/** A session is restored only when the app starts on home; a start on the player replaces it. */
internal fun shouldRestoreSessionBeforeStartupDestination(startupDestination: StartupDestination): Boolean =
    startupDestination == StartupDestination.HOME

/** The route a startup destination opens; the full player opens through the view model instead. */
internal fun startupDestinationRoute(startupDestination: StartupDestination): String? = when (startupDestination) {
    // The same route as the HOME item's root route, so a home start and the bottom-bar HOME item
    // open the same destination.
    StartupDestination.HOME -> "home"
    StartupDestination.FULLSCREEN_PLAYER -> null
}

/** The catalog tab an all_stations_<tab> route shows, e.g. all_stations_genres -> genres. */
internal fun resolveCatalogSessionTabKey(route: String): String? =
    CatalogTab.entries.firstOrNull { route == "all_stations_${it.storageKey}" }?.storageKey

/** The favourites tab a favorites route shows (favorites, favorites_<tab>); never backup. */
internal fun resolveFavoritesSessionTabKey(route: String): String? =
    if (route.startsWith("favorites")) resolveFavoritesRootTabKey(route.removePrefix("favorites_")) else null

/** The genre a home route carries in its query (home?genreId=3&subgenreId=5). */
internal fun resolveHomeSessionGenreId(route: String): Int? = homeRouteQueryInt(route, "genreId")

/**
 * Read from the same query as the genre: "home?genreId=3&subgenreId=5" gives 5, and a route
 * without subgenreId gives null.
 */
internal fun resolveHomeSessionSubgenreId(route: String): Int? = homeRouteQueryInt(route, "subgenreId")

/**
 * Only routes starting with "home?" are parsed, so "home" or any other route gives null without
 * parsing. A missing parameter or a non-numeric value such as "home?genreId=abc" also gives null
 * through toIntOrNull.
 */
private fun homeRouteQueryInt(route: String, name: String): Int? =
    if (route.startsWith("home?")) Uri.parse(route).getQueryParameter(name)?.toIntOrNull() else null

/** The route to open for a restored one: a home route's genre is restored apart, so it opens home. */
internal fun normalizeSessionRestoreRoute(route: String): String =
    if (route.startsWith("home?")) "home" else route
