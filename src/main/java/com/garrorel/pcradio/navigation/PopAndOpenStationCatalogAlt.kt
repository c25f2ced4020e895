/*
 * Does the same as popAndOpenStationCatalog: it pops the current screen and opens the station
 * catalog with default filters and the default directory.
 */
package com.garrorel.pcradio.navigation

import androidx.navigation.NavHostController
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.ui.screens.openStationCatalog

internal fun popAndOpenStationCatalogAlt(navController: NavHostController) {
    navController.popBackStack()
    openStationCatalog(
        navController = navController,
        catalogSelection = StationCatalogFilters()
    )
}
