/*
 * Replaces the current screen with the station catalog for the given filters; popping first means
 * back skips the replaced screen.
 */
package com.garrorel.pcradio.navigation

import androidx.navigation.NavHostController
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.ui.screens.openStationCatalog

internal fun openSelectedCatalog(
    navController: NavHostController,
    catalogSelection: StationCatalogFilters
) {
    navController.popBackStack()
    openStationCatalog(
        navController = navController,
        catalogSelection = catalogSelection
    )
}
