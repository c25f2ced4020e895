/*
 * Resolves a display title for the current station filter and publishes it to _filterTitle,
 * looking up country, genre or language names through repository in normalizedLang. Names are
 * trimmed, and a blank result, an unknown filterType or any thrown exception yields
 * normalizedFallback instead.
 */
package com.garrorel.pcradio.viewmodel

private suspend fun FilteredStationsViewModel.resolveFilterTitle(
    filterType: String,
    resolvedCountryId: Int?,
    normalizedLang: String,
    filterId: Int?,
    normalizedFallback: String
) {
    // A missing id throws IllegalArgumentException, which the catch below turns into the fallback
    // title, as it does for any repository failure.
    try {
        val resolvedTitle = when (filterType) {
            "country" -> {
                val country = repository.getCountryDetails(resolvedCountryId ?: throw IllegalArgumentException("Required value was null."), normalizedLang)
                country.name.trim().ifBlank { normalizedFallback }
            }

            "genre" -> {
                val genre = repository.getGenresByIds(listOf(filterId ?: throw IllegalArgumentException("Required value was null.")), normalizedLang).firstOrNull()
                genre?.name?.trim().orEmpty().ifBlank { normalizedFallback }
            }

            "language" -> {
                // The languages result is indexed with filterId, so an absent entry gives null and
                // leads to the fallback.
                val language = repository.getLanguages(normalizedLang)[filterId ?: throw IllegalArgumentException("Required value was null.")]
                language?.name?.trim().orEmpty().ifBlank { normalizedFallback }
            }

            "genre_country" -> {
                val genreName = repository.getGenresByIds(listOf(filterId ?: throw IllegalArgumentException("Required value was null.")), normalizedLang)
                    .firstOrNull()
                    ?.name
                    ?.trim()
                    .orEmpty()
                val countryName = repository.getCountryDetails(
                    resolvedCountryId
                        ?: throw IllegalArgumentException("Required value was null."),
                    normalizedLang
                ).name.trim()
                // Joins both names as "Genre: Country", for example "Jazz: France"; if only one
                // name is non-blank, that name is used alone.
                when {
                    genreName.isNotBlank() && countryName.isNotBlank() -> "$genreName: $countryName"
                    genreName.isNotBlank() -> genreName
                    countryName.isNotBlank() -> countryName
                    else -> normalizedFallback
                }
            }

            else -> normalizedFallback
        }
        _filterTitle.value = resolvedTitle
    } catch (e: Exception) {
        _filterTitle.value = normalizedFallback
    }
}
