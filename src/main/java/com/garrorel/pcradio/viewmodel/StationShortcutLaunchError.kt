/*
 * Sealed, so a when over both outcomes needs no else branch.
 */
package com.garrorel.pcradio.viewmodel

/**
 * Two outcomes with no data.
 */
sealed interface StationShortcutLaunchError {
    data object Network : StationShortcutLaunchError

    data object Unknown : StationShortcutLaunchError
}
