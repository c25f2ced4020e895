/*
 * Holds a total count, nullable next and previous strings, and a list of GenreDto results.
 */
package com.garrorel.pcradio.data.dto

data class GenresResponse(
    val count: Int,
    val next: String?,
    val previous: String?,
    val results: List<GenreDto>
)
