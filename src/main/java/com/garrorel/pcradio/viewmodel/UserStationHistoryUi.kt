/*
 * Pairs a user station with a date held as a Long.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.data.dto.UserStationDto

data class UserStationHistoryUi(
    val station: UserStationDto,
    val date: Long
)
