package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.BottomMenuItem
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey

/** Car-mode routes all start with "car_"; the bottom chrome hides on them. */
internal fun String?.isCarModeRoute(): Boolean = this?.startsWith("car_") == true

/** The route a bottom-bar item opens; MORE opens the More sheet instead. */
internal fun BottomMenuItem.rootRoute(): String? = when (this) {
    BottomMenuItem.HOME -> "home"
    BottomMenuItem.STATIONS -> "catalog_all_stations"
    BottomMenuItem.FAVORITES -> "favorites"
    BottomMenuItem.MORE -> null
}

/** The bottom-bar item a route belongs to: the catalog tabs to STATIONS, the rest to MORE. */
internal fun resolveRootMenuItem(route: String?): BottomMenuItem = when {
    route == null || route == "home" -> BottomMenuItem.HOME
    route == "catalog_all_stations" || route.startsWith("all_stations") -> BottomMenuItem.STATIONS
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
