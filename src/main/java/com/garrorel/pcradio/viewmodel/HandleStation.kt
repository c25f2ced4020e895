package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.data.dto.UserStationDto

/**
 * The body never suspends despite the suspend modifier, and dto is unused.
 */
private suspend fun handleStation(dto: UserStationDto) {
        // No-op handler: each station is accepted and ignored.
        Unit
    }
