/*
 * Turns city and region DTOs into domain objects, copying only their id and name.
 */
package com.garrorel.pcradio.data.location

import com.garrorel.pcradio.data.dto.CityDto
import com.garrorel.pcradio.data.dto.RegionDto
import com.garrorel.pcradio.domain.location.City
import com.garrorel.pcradio.domain.location.Region

fun CityDto.toDomain(): City {
    return City(
        id = id,
        name = name
    )
}

fun RegionDto.toDomain(): Region {
    return Region(
        id = id,
        name = name
    )
}
