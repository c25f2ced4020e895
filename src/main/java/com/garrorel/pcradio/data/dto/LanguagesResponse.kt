/*
 * Holds a total count, nullable next and previous strings, and a list of LanguageDto results.
 */
package com.garrorel.pcradio.data.dto

data class LanguagesResponse(
    val count: Int,
    val next: String?,
    val previous: String?,
    val results: List<LanguageDto>
)
