/*
 * Result of resolving legacy favorites: the new station ids, plus the legacy ids left unresolved.
 */
package com.garrorel.pcradio.data.migration

data class LegacyFavoriteStationIdResolveResult(
    val resolvedStationIds: List<Int>,
    val unresolvedLegacyStationIds: List<Int>
)
