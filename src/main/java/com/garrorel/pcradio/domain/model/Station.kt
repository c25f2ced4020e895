package com.garrorel.pcradio.domain.model

import com.garrorel.pcradio.data.dto.StationDto

/**
 * A catalog station as the station lists select it: the list item of the catalog's station pages.
 */
typealias Station = StationDto
