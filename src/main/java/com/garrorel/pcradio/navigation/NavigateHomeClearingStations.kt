/*
 * Navigates home, dropping all_stations and everything above it; launchSingleTop avoids putting a
 * second home on top.
 */
package com.garrorel.pcradio.navigation

import androidx.navigation.NavHostController

internal fun navigateHomeClearingStations(navController: NavHostController) {
    navController.navigate(Screen.Home.route) {
        popUpTo("all_stations") {
            inclusive = true
        }
        launchSingleTop = true
    }
}
