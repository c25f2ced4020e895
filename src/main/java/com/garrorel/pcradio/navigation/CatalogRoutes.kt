package com.garrorel.pcradio.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import com.garrorel.pcradio.ui.screens.openHomeSearch

/**
 * An absent query arrives as "", which opens the search without text.
 */
fun NavArgumentBuilder.queryArgument() {
    this.type = NavType.StringType
    defaultValue = ""
}

/**
 * Station search lives on the home screen: this destination leaves itself and hands its query to
 * the home search, as openSearch does.
 */
@Composable
fun AnimatedContentScope.searchRoute(navController: NavHostController, entry: NavBackStackEntry) {
    val query = entry.arguments?.getString("query").orEmpty()
    LaunchedEffect(Unit) {
        navController.popBackStack()
        openHomeSearch(navController, query)
    }
}
