/*
 * Opens the genre browser at a parent genre read from the route, and declares the argument types
 * that genre routes use.
 */
package com.garrorel.pcradio.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.ui.screens.GenreBrowseScreen

/**
 * parentId is the only value read from the entry: a route carrying 12 opens the browser at genre
 * 12.
 */
@Composable
fun genreBrowseRoute(
    stationRepository: StationRepository,
    navController: NavHostController,
    animatedVisibilityScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // Throws if the entry has no arguments bundle. A bundle without "parentId" yields 0 from
    // getInt rather than failing.
    val parentId = requireNotNull(backStackEntry.arguments).getInt("parentId")
    GenreBrowseScreen(
        stationRepository = stationRepository,
        navController = navController,
        parentId = parentId,
    )
}

/**
 * Typed as Int so the value is stored in the arguments bundle as an Int, which is what the getInt
 * call in genreBrowseRoute reads.
 */
fun NavArgumentBuilder.parentIdArgument() {
    type = NavType.IntType
}

/**
 * Declares a navigation argument as a String type for use inside navArgument builders.
 */
fun NavArgumentBuilder.stringNavArgument() {
    type = NavType.StringType
}
