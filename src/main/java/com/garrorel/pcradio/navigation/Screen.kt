package com.garrorel.pcradio.navigation

/**
 * Each object's route string names its destination, so routes must stay distinct.
 */
sealed class Screen(val route: String) {
    object Favorites : Screen("favorites")
    object Home : Screen("home")
}
