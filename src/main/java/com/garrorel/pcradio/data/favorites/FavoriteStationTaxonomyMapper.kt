/*
 * Turns a fetched station into its favourite taxonomy by merging its top-level genres and its
 * subgenres into one reference list. Genres come first, then subgenres, which also carry their
 * parent.
 */
@file:JvmName("FavoriteStationTaxonomyMapperKt")

package com.garrorel.pcradio.data.favorites

import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.domain.favorites.FavoriteGenreReference
import com.garrorel.pcradio.domain.favorites.FavoriteStationTaxonomy

fun StationDto.toFavoriteTaxonomy(): FavoriteStationTaxonomy = FavoriteStationTaxonomy(
    stationId = id,
    genres = genres.map { FavoriteGenreReference(it.id, it.name) } +
        subgenres.map { FavoriteGenreReference(it.id, it.name, it.parent) },
)
