/*
 * Navigation destinations with route patterns; FolderDetail fills both placeholders, passing only
 * the name through encodeRouteSegment.
 */
package com.garrorel.pcradio.navigation

sealed class Screen(val route: String) {
    object Favorites : Screen("favorites")
    object Home : Screen("home")
    object FolderDetail : Screen("folder_stations/{folderId}/{folderName}") {
        /**
         * Omitting folderName reuses the id as the name.
         */
        fun createRoute(folderId: String, folderName: String = folderId): String =
            "folder_stations/$folderId/${encodeRouteSegment(folderName)}"
    }
}
