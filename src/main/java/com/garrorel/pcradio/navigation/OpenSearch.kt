/*
 * Opens search with a preset query by passing it to openHomeSearch on the same controller.
 */
package com.garrorel.pcradio.navigation

import androidx.navigation.NavHostController
import com.garrorel.pcradio.ui.screens.openHomeSearch

internal fun openSearch(navController: NavHostController, initialQuery: String) {
    openHomeSearch(navController, initialQuery)
}
