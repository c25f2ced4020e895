/*
 * Draws the small picture beside a filter option: either a circular genre artwork or a country
 * flag, each at its own size token.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import com.garrorel.pcradio.domain.catalog.CatalogDirectory
import com.garrorel.pcradio.domain.catalog.CatalogFilterOption

@Composable
fun FilterCountryArtwork(
    countryCode: String?,
    name: String
) {
    // The countryCode parameter is passed on as the flag URL; FilterOptionArtwork supplies the
    // option's flagUrl here.
    CountryFlag(
        flagUrl = countryCode,
        countryName = name,
        size = FilterOptionArtworkTokens.flagSize,
        shape = CountryFlagTokens.shape
    )
}

@Composable
fun FilterGenreArtwork(
    iconName: String?,
    name: String
) {
    GenreArtwork(
        artworkUrl = iconName,
        genreName = name,
        size = FilterOptionArtworkTokens.genreSize,
        shape = CircleShape
    )
}

/**
 * The artwork of one picker option: a genre's image, otherwise the country's flag.
 */
@Composable
fun FilterOptionArtwork(
    option: CatalogFilterOption,
    directory: CatalogDirectory = CatalogDirectory.Country
) {
    // Every directory other than Genre, including the Country default, falls through to the flag.
    if (directory == CatalogDirectory.Genre) {
        FilterGenreArtwork(option.imageUrl, option.name)
    } else {
        FilterCountryArtwork(option.flagUrl, option.name)
    }
}
