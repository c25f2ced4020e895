/*
 * Wraps one history entry, either an API station or a user station, with its date and a string key
 * that identifies the entry.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.data.dto.UserStationDto
import com.garrorel.pcradio.domain.userstations.UserStationPlaybackIds

sealed interface HistoryDisplayItem {
    val key: String
    val date: Long

    data class Api(
        val station: StationDto,
        override val date: Long,
    ) : HistoryDisplayItem {
        /**
         * The "api_" prefix marks API station keys; user station keys come from
         * UserStationPlaybackIds.toStorageId instead.
         */
        override val key: String = "api_${station.id}"
    }

    data class User(
        val station: UserStationDto,
        override val date: Long,
    ) : HistoryDisplayItem {
        override val key: String = UserStationPlaybackIds.toStorageId(station.id)
    }
}
