/*
 * Asks for a pinned station shortcut and reports the outcome as a StationShortcutRequestResult
 * value.
 */
package com.garrorel.pcradio.domain.shortcut

interface StationShortcutRepository {

    /**
     * Suspends until the pinned-shortcut request completes. Failure cases are modelled by
     * StationShortcutRequestError.
     */
    suspend fun requestPinnedShortcut(request: StationShortcutRequest): StationShortcutRequestResult
}
