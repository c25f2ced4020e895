/*
 * Emits a station's genre keys into a sequence: first each genre with a null parent, then each
 * subgenre paired with its parent.
 */
package com.garrorel.pcradio.data.home

import com.garrorel.pcradio.data.dto.StationDto
import kotlin.sequences.SequenceScope

private suspend fun SequenceScope<HomeListeningGenreKey>.yieldMissingArtworkGenreKeys(
    station: StationDto,
) {
    station.genres.forEach { genre -> yield(HomeListeningGenreKey(genre.id, null)) }
    station.subgenres.forEach { subgenre ->
        yield(HomeListeningGenreKey(subgenre.id, subgenre.parent))
    }
}
