/*
 * Converts a station's genre columns between lists and the single text values stored in the table,
 * and builds genre references from them. Ids and names are joined separately, so the two lists
 * line up only by position. Entity and projection rows share one private builder, which prefers
 * the multi-genre pair over the single pair.
 */
@file:JvmName("UserStationDtoKt")

package com.garrorel.pcradio.data.dto

// ASCII unit separator, used to join genre names into a single column
private const val UserStationGenreNameSeparator = "\u001F"

/**
 * Drops non-numeric, zero and negative parts and keeps only the first of any duplicates; "3,
 * x,3,0,7" gives [3, 7].
 */
fun decodeUserStationGenreIds(value: String?): List<Int> =
    value.orEmpty()
        .split(",")
        .mapNotNull { raw -> raw.trim().toIntOrNull()?.takeIf { it > 0 } }
        .distinct()

fun decodeUserStationGenreNames(value: String?): List<String> =
    value.orEmpty()
        .split(UserStationGenreNameSeparator)
        .map { it.trim() }
        .filter { it.isNotBlank() }

fun encodeUserStationGenreIds(ids: List<Int>): String? =
    ids
        .filter { it > 0 }
        .distinct()
        .joinToString(",")
        .ifBlank { null }

/**
 * Any separator inside a name becomes a space, so one name cannot split into two when decoded; an
 * empty result is stored as null.
 */
fun encodeUserStationGenreNames(names: List<String>): String? =
    names
        .map { it.trim().replace(UserStationGenreNameSeparator, " ") }
        .filter { it.isNotBlank() }
        .joinToString(UserStationGenreNameSeparator)
        .ifBlank { null }

fun UserStationDto.genreRefs(): List<UserStationGenreRef> =
    userStationGenreRefs(
        genreId = genreId,
        genreName = genreName,
        genreIds = genreIds,
        genreNames = genreNames,
    )

fun UserStationGenreProjection.genreRefs(): List<UserStationGenreRef> =
    userStationGenreRefs(
        genreId = genreId,
        genreName = genreName,
        genreIds = genreIds,
        genreNames = genreNames,
    )

private fun userStationGenreRefs(
    genreId: Int?,
    genreName: String?,
    genreIds: String?,
    genreNames: String?,
): List<UserStationGenreRef> {
    val decodedIds = decodeUserStationGenreIds(genreIds)
    val decodedNames = decodeUserStationGenreNames(genreNames)
    // Ids and names are paired by index; an id with no matching or only blank name is dropped, and
    // repeated ids are removed below.
    val multi = decodedIds.mapIndexedNotNull { index, id ->
        decodedNames.getOrNull(index)?.takeIf { it.isNotBlank() }?.let { UserStationGenreRef(id, it) }
    }
    if (multi.isNotEmpty()) {
        return multi.distinctBy { it.id }
    }
    // Fall back to the single genre columns
    return listOfNotNull(
        genreId?.takeIf { it > 0 }?.let { id ->
            genreName?.takeIf { it.isNotBlank() }?.let { name -> UserStationGenreRef(id, name) }
        }
    )
}
