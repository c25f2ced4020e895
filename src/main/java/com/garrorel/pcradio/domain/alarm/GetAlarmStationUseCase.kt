package com.garrorel.pcradio.domain.alarm

/**
 * Loads station metadata for a saved alarm, if a valid station is assigned.
 */
class GetAlarmStationUseCase(
    private val repository: AlarmStationRepository
) {
    suspend operator fun invoke(stationId: Int?): Result<AlarmStation?> {
        // A null, zero or negative ID means no station: success(null) without a repository call.
        val validStationId = stationId?.takeIf { it > 0 } ?: return Result.success(null)
        return repository.getStationById(validStationId)
    }
}
