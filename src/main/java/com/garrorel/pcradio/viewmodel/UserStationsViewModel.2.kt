package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.data.dto.UserStationDto

import java.util.Locale

@JvmField
val DuplicateSubmissionErrorCodes = setOf(
    "duplicate_stream",
    "duplicate_recent_submission"
)

/**
 * Each list skips stations with no id or a null or blank name. It keeps the first option per id
 * and sorts by name lowercased under Locale.ROOT, so the order does not depend on device locale.
 */
fun buildUserStationLocationFilters(userStations: List<UserStationDto>): UserStationLocationFilters {
    val countries = userStations
        .mapNotNull { station ->
            val id = station.countryId ?: return@mapNotNull null
            val name = station.countryName?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            UserStationLocationOption(id = id, name = name)
        }
        .distinctBy { it.id }
        .sortedBy { it.name.lowercase(Locale.ROOT) }

    val regions = userStations
        .mapNotNull { station ->
            val id = station.regionId ?: return@mapNotNull null
            val name = station.regionName?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            UserStationLocationOption(
                id = id,
                name = name,
                parentCountryId = station.countryId
            )
        }
        .distinctBy { it.id }
        .sortedBy { it.name.lowercase(Locale.ROOT) }

    val cities = userStations
        .mapNotNull { station ->
            val id = station.cityId ?: return@mapNotNull null
            val name = station.cityName?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            // Parent ids come from the first station with this city id and may be null; distinctBy
            // drops other stations' parents.
            UserStationLocationOption(
                id = id,
                name = name,
                parentCountryId = station.countryId,
                parentRegionId = station.regionId
            )
        }
        .distinctBy { it.id }
        .sortedBy { it.name.lowercase(Locale.ROOT) }

    return UserStationLocationFilters(
        countries = countries,
        regions = regions,
        cities = cities
    )
}
