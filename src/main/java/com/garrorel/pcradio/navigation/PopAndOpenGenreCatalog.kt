/*
 * Pops the current screen, then opens the genre station catalog in its place.
 */
package com.garrorel.pcradio.navigation

import androidx.navigation.NavHostController
import com.garrorel.pcradio.ui.screens.openGenreStationCatalog

internal fun popAndOpenGenreCatalog(navController: NavHostController) {
    navController.popBackStack()
    openGenreStationCatalog(navController)
}
