/*
 * Tries the primary resolver first. If it throws anything, a warning is logged and the same
 * favorites list goes to the fallback resolver, whose result is returned instead. The caller sees
 * one resolver and never learns which one answered.
 */
package com.garrorel.pcradio.data.migration

import com.garrorel.pcradio.util.AppLog

class CompositeLegacyFavoriteStationIdResolver(
    private val primaryResolver: LegacyFavoriteStationIdResolver,
    private val fallbackResolver: LegacyFavoriteStationIdResolver
) : LegacyFavoriteStationIdResolver {

    override suspend fun resolve(
        favoriteStations: List<LegacyFavoriteStation>
    ): LegacyFavoriteStationIdResolveResult {
        return try {
            primaryResolver.resolve(favoriteStations)
        } catch (throwable: Throwable) {
            AppLog.w(
                TAG,
                "Legacy favorites backend resolve failed. Falling back to local full-text matching.",
                throwable
            )
            // An exception from the fallback is not caught here and reaches the caller.
            fallbackResolver.resolve(favoriteStations)
        }
    }

    private companion object {
        private const val TAG = "LegacyFavoritesResolver"
    }
}
