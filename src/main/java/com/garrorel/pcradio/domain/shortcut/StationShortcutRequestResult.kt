/*
 * The outcome of a pin request. Only Failed carries data, an error saying why.
 */
package com.garrorel.pcradio.domain.shortcut

sealed interface StationShortcutRequestResult {
    /** The shortcut was placed without asking the user. */
    data object Added : StationShortcutRequestResult

    /** The launcher asks the user to place the shortcut. */
    data object Requested : StationShortcutRequestResult

    /**
     * This is separate from Failed and carries no error.
     */
    data object NotSupported : StationShortcutRequestResult

    data class Failed(val error: StationShortcutRequestError) : StationShortcutRequestResult
}
