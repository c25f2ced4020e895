/*
 * Collects the results of mapping legacy favorite station ids, with each list or map empty by
 * default.
 */
package com.garrorel.pcradio.data

data class LegacyFavoriteStationIdsResolveResult(
    val resolvedStationIds: List<Int> = emptyList(),
    val publishedStationIds: List<Int> = emptyList(),
    val unpublishedStationIds: List<Int> = emptyList(),
    val missingLegacyStationIds: List<Int> = emptyList(),
    val ambiguousLegacyStationIds: List<Int> = emptyList(),
    val resolvedMapping: Map<Int, Int> = emptyMap()
) {
    /**
     * Missing and ambiguous ids are merged with duplicates dropped, so [3, 5] and [5, 7] give [3,
     * 5, 7].
     */
    val unresolvedLegacyStationIds: List<Int>
        get() = (missingLegacyStationIds + ambiguousLegacyStationIds).distinct()
}
