/*
 * Result wraps lookup failures, and a successful lookup may still hold a null station.
 */
package com.garrorel.pcradio.domain.alarm

/**
 * A suspending lookup that takes an int station id, like the ids the alarm code resolves.
 */
interface AlarmStationRepository {
    suspend fun getStationById(playerStationId: Int): Result<AlarmStation?>
}
