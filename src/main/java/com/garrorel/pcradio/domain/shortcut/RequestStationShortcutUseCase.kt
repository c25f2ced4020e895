/*
 * Rejects a request whose station id is not positive or whose name is blank as InvalidStation
 * before asking the repository to pin a shortcut.
 */
package com.garrorel.pcradio.domain.shortcut

class RequestStationShortcutUseCase(
    private val repository: StationShortcutRepository
) {
    suspend operator fun invoke(request: StationShortcutRequest): StationShortcutRequestResult {
        if (request.stationId <= 0 || request.stationName.isBlank()) {
            return StationShortcutRequestResult.Failed(
                StationShortcutRequestError.InvalidStation
            )
        }

        return repository.requestPinnedShortcut(request)
    }
}
