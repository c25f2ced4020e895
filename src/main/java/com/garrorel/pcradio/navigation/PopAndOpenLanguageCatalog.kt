/*
 * Pops the current screen, then opens the station catalog with default empty filters in its
 * language directory.
 */
package com.garrorel.pcradio.navigation

import androidx.navigation.NavHostController
import com.garrorel.pcradio.domain.catalog.CatalogDirectory
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.ui.screens.openStationCatalog

internal fun popAndOpenLanguageCatalog(navController: NavHostController) {
    // Popping before navigating keeps the replaced screen off the back stack.
    navController.popBackStack()
    openStationCatalog(
        navController = navController,
        catalogSelection = StationCatalogFilters(),
        directory = CatalogDirectory.Language
    )
}
