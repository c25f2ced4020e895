/*
 * Callable use case that stores the latest listening timestamp, in milliseconds, in the retention
 * notification repository.
 */
package com.garrorel.pcradio

import com.garrorel.pcradio.domain.retention.RetentionNotificationRepository

class RetentionListeningTimeFunction(
    private val repository: RetentionNotificationRepository,
) {
    suspend operator fun invoke(listenedAtMs: Long) {
        repository.setLastListeningAtMs(listenedAtMs)
    }
}
