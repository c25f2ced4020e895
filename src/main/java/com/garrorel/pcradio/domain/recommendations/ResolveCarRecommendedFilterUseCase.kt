/*
 * Picks a car recommended filter by scoring genre names fetched for two id lists and keeping the
 * top genre, or else falling back to the country from fetchCountry. Data flows from invoke through
 * resolveGenreFilter into addGenreScores, which fills a score map created fresh on each call.
 */
package com.garrorel.pcradio.domain.recommendations

/**
 * Resolve automatic car recommended channel filter from gathered data.
 */
class ResolveCarRecommendedFilterUseCase {

    suspend operator fun invoke(
        primaryIds: List<Int>,
        fetchPrimary: suspend (List<Int>) -> List<List<String>>,
        secondaryIds: List<Int>,
        fetchSecondary: suspend (List<Int>) -> List<List<String>>,
        fetchCount: suspend (String) -> Int?,
        fetchCountry: suspend () -> ResolvedCountry
    ): CarRecommendedFilter {
        // Ids of zero or below are dropped and repeats removed, so [3, 0, 3, -1] becomes [3].
        val genreIds = primaryIds.filter { it > 0 }.distinct()
        val secondaryGenreIds = secondaryIds.filter { it > 0 }.distinct()

        // Any failure while resolving the genre falls back to the country filter
        runCatching {
            resolveGenreFilter(genreIds, fetchPrimary, secondaryGenreIds, fetchSecondary, fetchCount)
        }.getOrNull()?.let {
            return it
        }

        val country = fetchCountry()
        // A negative country id is clamped to 0.
        return CarRecommendedFilter.Country(
            id = country.id.coerceAtLeast(0),
            name = country.name
        )
    }

    data class ResolvedCountry(
        val id: Int,
        val name: String
    )

    suspend fun resolveGenreFilter(
        primaryIds: List<Int>,
        fetchPrimary: suspend (List<Int>) -> List<List<String>>,
        secondaryIds: List<Int>,
        fetchSecondary: suspend (List<Int>) -> List<List<String>>,
        fetchCount: suspend (String) -> Int?
    ): CarRecommendedFilter.Genre? {
        val genreScores = mutableMapOf<String, Int>()

        if (primaryIds.isNotEmpty()) {
            // A failed fetch counts as no genres, so the secondary list can still yield a result.
            val primaryGenres = runCatching { fetchPrimary(primaryIds).flatten() }.getOrDefault(emptyList())
            addGenreScores(genreScores, primaryGenres, weight = 2)
        }
        if (secondaryIds.isNotEmpty()) {
            val secondaryGenres = runCatching { fetchSecondary(secondaryIds).flatten() }.getOrDefault(emptyList())
            // Scores add across lists: "Rock" found once in each list scores 2 + 3 = 5.
            addGenreScores(genreScores, secondaryGenres, weight = 3)
        }

        /**
         * On a tie, the genre inserted first wins, since the map keeps insertion order.
         */
        val topGenre = genreScores.entries.maxByOrNull { it.value }?.key
        if (topGenre.isNullOrBlank()) return null
        /**
         * A null, zero or negative count returns null, and invoke then uses the country.
         */
        val count = fetchCount(topGenre) ?: return null

        return if (count > 0) {
            CarRecommendedFilter.Genre(
                id = count,
                name = topGenre
            )
        } else {
            null
        }
    }

    fun addGenreScores(
        target: MutableMap<String, Int>,
        data: List<String>,
        weight: Int
    ) {
        // Names are trimmed, so " Jazz" and "Jazz" share a score, and every repeat adds the weight
        // again.
        data
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .forEach { genre ->
                target[genre] = (target[genre] ?: 0) + weight
            }
    }

    companion object
}
