/*
 * Decides which list the country, language and genre screens show. The screen-items functions pick
 * the normal, reorder or favorite list from flags. The display-items functions turn saved
 * favorites into items by looking up each distinct id among the loaded and resolved items.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.data.dto.CountryDto
import com.garrorel.pcradio.data.dto.FavoriteCountryDto
import com.garrorel.pcradio.data.dto.FavoriteGenreDto
import com.garrorel.pcradio.data.dto.FavoriteLanguageDto
import com.garrorel.pcradio.data.dto.LanguageDto
import com.garrorel.pcradio.viewmodel.Genre

/**
 * Favorite-aware list resolvers for the country/language/genre screens.
 * Favorites whose ids are not among the loaded items are still shown, with a
 * placeholder entry built from the saved id and name.
 */
fun <T> resolveFavoriteCatalogScreenItems(
    isFavoritesMode: Boolean,
    favoriteItems: List<T>,
    normalItems: List<T>,
    reorderItems: List<T>,
    isReorderMode: Boolean
): List<T> =
    when {
        // When favorites mode is off, normalItems are returned even if isReorderMode is true.
        !isFavoritesMode -> normalItems
        isReorderMode -> reorderItems
        else -> favoriteItems
    }

fun resolveFavoriteCountryDisplayItems(
    favoriteCountries: List<FavoriteCountryDto>,
    resolvedCountries: List<CountryDto>,
    loadedCountries: List<CountryDto>
): List<CountryDto> =
    if (favoriteCountries.isEmpty()) {
        // With no favorites, resolvedCountries is returned unchanged and loadedCountries is
        // ignored.
        resolvedCountries
    } else {
        // The summed size is only a capacity hint, with 16 as the minimum.
        val resolvedById = buildMap<Int, CountryDto>(
            capacity = (loadedCountries.size + resolvedCountries.size).coerceAtLeast(16)
        ) {
            loadedCountries.forEach { put(it.id, it) }
            // Resolved countries are put after loaded ones, so they replace loaded entries with
            // the same id: loaded 5 'A' plus resolved 5 'B' gives 'B'.
            resolvedCountries.forEach { put(it.id, it) }
        }
        // The saved order is kept, and a repeated id keeps only its first entry: saved ids [3, 7,
        // 3] give two items, 3 then 7.
        favoriteCountries
            .distinctBy { it.id }
            .map { favorite ->
                resolvedById[favorite.id] ?: CountryDto(
                    id = favorite.id,
                    name = favorite.name,
                    stations_count = 0
                )
            }
    }

fun resolveFavoriteLanguageDisplayItems(
    favoriteLanguages: List<FavoriteLanguageDto>,
    resolvedLanguages: List<LanguageDto>,
    loadedLanguages: List<LanguageDto>
): List<LanguageDto> =
    if (favoriteLanguages.isEmpty()) {
        resolvedLanguages
    } else {
        val resolvedById = buildMap<Int, LanguageDto>(
            capacity = (loadedLanguages.size + resolvedLanguages.size).coerceAtLeast(16)
        ) {
            loadedLanguages.forEach { put(it.id, it) }
            // Resolved languages also override loaded ones by id here. A missing id gets null and
            // 0 in the last two fields.
            resolvedLanguages.forEach { put(it.id, it) }
        }
        favoriteLanguages
            .distinctBy { it.id }
            .map { favorite ->
                resolvedById[favorite.id] ?: LanguageDto(
                    favorite.id,
                    favorite.name,
                    null,
                    0
                )
            }
    }

fun resolveFavoriteGenreDisplayItems(
    favoriteGenres: List<FavoriteGenreDto>,
    loadedGenres: List<Genre>
): List<Genre> =
    if (favoriteGenres.isEmpty()) {
        loadedGenres
    } else {
        // If a loaded id repeats, associateBy keeps the last genre with that id.
        val genresById = loadedGenres.associateBy { it.id }
        favoriteGenres
            .distinctBy { it.id }
            .map { favorite ->
                genresById[favorite.id] ?: Genre(
                    id = favorite.id,
                    name = favorite.name,
                    stations_count = 0
                )
            }
    }

fun resolveFavoriteGenreScreenItems(
    favoritesEnabled: Boolean,
    favoriteGenreDisplayItems: List<Genre>,
    favoritesReorderList: List<Genre>,
    isReordering: Boolean,
    isDragging: Boolean,
    normalGenres: List<Genre>
): List<Genre> =
    when {
        !favoritesEnabled -> normalGenres
        // Dragging alone also selects the reorder list, unlike in the generic resolver above.
        isReordering || isDragging -> favoritesReorderList
        else -> favoriteGenreDisplayItems
    }
