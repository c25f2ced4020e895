/*
 * Fetches localized genre names through the view model and turns any failure except cancellation
 * into an empty map.
 */
package com.garrorel.pcradio.viewmodel

import java.util.concurrent.CancellationException

private suspend fun loadLocalizedGenreNames(
    model: UserStationsViewModel,
    missingIds: List<Int>,
    languageTag: String
): Map<Int, String> {
        return try {
            model.fetchLocalizedGenreNames(missingIds, languageTag)
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation still propagates.
            throw e
        } catch (e: Exception) {
            emptyMap()
        }
    }
