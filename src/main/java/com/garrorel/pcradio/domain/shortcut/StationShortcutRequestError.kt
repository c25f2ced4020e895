/*
 * Reasons a shortcut request failed, carried inside StationShortcutRequestResult.Failed.
 */
package com.garrorel.pcradio.domain.shortcut

sealed interface StationShortcutRequestError {
    data object InvalidStation : StationShortcutRequestError

    data object SystemPermissionDenied : StationShortcutRequestError

    data object Unknown : StationShortcutRequestError
}
