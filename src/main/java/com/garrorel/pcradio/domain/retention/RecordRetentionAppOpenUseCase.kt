/*
 * Stores the app open time in the repository, ignoring zero or negative timestamps.
 */
package com.garrorel.pcradio.domain.retention

class RecordRetentionAppOpenUseCase(
    private val repository: RetentionNotificationRepository
) {
    suspend operator fun invoke(openedAtMs: Long) {
        if (openedAtMs <= 0L) return
        repository.setLastAppOpenAtMs(openedAtMs)
    }
}
