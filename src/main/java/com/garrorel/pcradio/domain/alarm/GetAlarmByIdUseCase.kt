package com.garrorel.pcradio.domain.alarm

/**
 * Reads a single alarm by ID from the repository.
 */
class GetAlarmByIdUseCase(
    private val repository: AlarmRepository
) {
    /**
     * Return type and missing-ID behaviour come from AlarmRepository.getAlarmById.
     */
    suspend operator fun invoke(alarmId: Long) = repository.getAlarmById(alarmId)
}
