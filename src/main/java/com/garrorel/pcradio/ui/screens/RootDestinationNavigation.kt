/*
 * Switches between top-level routes and saves the state of the route being left. Home is reached
 * by popping back to it when it is already on the stack.
 */
package com.garrorel.pcradio.ui.screens

import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination

fun navigateToRootDestination(navController: NavController, route: String) {
    val current = navController.currentDestination?.route
    if (current == route) return
    if (route == "home" && navController.popBackStack("home", false, saveState = true)) {
        return
    }
    navController.navigate(route) {
        popUpTo(navController.graph.findStartDestination().id) { saveState = true }
        launchSingleTop = true
        restoreState = route != "home"
    }
    // Trims any entries restored above the route so that it ends up on top.
    navController.popBackStack(route, false)
}
