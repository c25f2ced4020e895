package com.garrorel.pcradio.domain.alarm

/**
 * Cancels a scheduled exact alarm via [AlarmScheduler].
 */
class CancelExactAlarmUseCase(
    private val alarmScheduler: AlarmScheduler
) {
    /**
     * Only the scheduler is called. The stored alarm stays in the repository.
     */
    operator fun invoke(alarmId: Long) {
        alarmScheduler.cancelAlarm(alarmId)
    }
}
