/*
 * Pops the current screen and opens the station catalog with default filters; no directory is
 * passed, so openStationCatalog's default applies.
 */
package com.garrorel.pcradio.navigation

import androidx.navigation.NavHostController
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.ui.screens.openStationCatalog

internal fun popAndOpenStationCatalog(navController: NavHostController) {
    navController.popBackStack()
    openStationCatalog(
        navController = navController,
        catalogSelection = StationCatalogFilters()
    )
}
