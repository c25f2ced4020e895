/*
 * Prefers the trimmed localized name for the id, falling back to name if missing or blank.
 */
package com.garrorel.pcradio.ui.model

import com.garrorel.pcradio.data.dto.UserStationGenreRef

internal fun UserStationGenreRef.displayName(
    localizedNamesById: Map<Int, String>
): String =
    localizedNamesById[id]?.trim()?.takeIf(String::isNotEmpty) ?: name
