/*
 * Wraps the repository's genre lookup as a callable object, so callers fetch the genres for a list
 * of ids in a given language.
 */
package com.garrorel.pcradio

import com.garrorel.pcradio.data.StationRepository

class FavoriteGenresByIdsRef(private val repository: StationRepository) {

    suspend operator fun invoke(genreIds: List<Int>, language: String) =
        repository.getGenresByIds(genreIds, language)
}
