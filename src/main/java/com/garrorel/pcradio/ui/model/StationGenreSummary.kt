/*
 * Joins the first two non-blank trimmed names, so [" Rock ", "", "Pop", "Jazz"] gives "Rock, Pop".
 */
package com.garrorel.pcradio.ui.model

internal fun <T> Iterable<T>.stationGenreSummary(
    name: (T) -> String
): String =
    asSequence()
        .map { name(it).trim() }
        .filter { it.isNotEmpty() }
        .take(2)
        .joinToString(", ")
