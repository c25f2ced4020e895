package com.garrorel.pcradio.ui.screens.carmode

import com.garrorel.pcradio.data.StationRepository

/**
 * Genre name to id: first via [StationRepository.resolveGenreIds], then falling back to
 * [StationRepository.resolveGenreIdsForSearch].
 */
internal suspend fun resolveGenreId(
    repository: StationRepository,
    name: String,
    interfaceLanguage: String
): Int? =
    repository.resolveGenreIds(listOf(name), interfaceLanguage).firstOrNull()
        ?: repository.resolveGenreIdsForSearch(name, interfaceLanguage).firstOrNull()
