package com.garrorel.pcradio.domain.home

/** Puts personal ids first, then ids by descending count (ties by id), keeping distinct positive ids. */
class RankHomeGenreCandidatesUseCase {

    operator fun invoke(
        personalIds: List<Int>,
        countryCounts: Map<Int, Int>
    ): List<Int> {
        // For example, counts {3:10, 1:10, 2:4} give 1, 3, 2.
        val popular = countryCounts.entries
            .sortedWith(compareByDescending<Map.Entry<Int, Int>> { it.value }.thenBy { it.key })
            .map { it.key }

        // Ids of zero or below are dropped, and a repeated id keeps its first position.
        return (personalIds + popular)
            .filter { it > 0 }
            .distinct()
    }
}
