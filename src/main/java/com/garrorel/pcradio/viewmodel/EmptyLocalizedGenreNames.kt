/*
 * Stub lookup that returns an empty map for any ids and language.
 */
package com.garrorel.pcradio.viewmodel

private suspend fun emptyLocalizedGenreNames(
    ids: List<Int>,
    languageTag: String
): Map<Int, String> = emptyMap()
