/*
 * Records an app open for retention at the given wall-clock time, then bumps the session count.
 */
package com.garrorel.pcradio

import com.garrorel.pcradio.analytics.AppAnalyticsTracker
import com.garrorel.pcradio.domain.permissions.IncrementAppSessionCountUseCase
import com.garrorel.pcradio.domain.retention.RecordRetentionAppOpenUseCase

class ForegroundSessionAction(
    private val app: PCRadioApp,
    private val nowWallClockMs: Long
) {
    suspend operator fun invoke() {
        RecordRetentionAppOpenUseCase(app.retentionNotificationRepository)(nowWallClockMs)
        // The count is read before it is incremented, so a session that sees 0 or less, such as
        // the very first, logs first-open.
        val previousSessionCount = app.permissionsPromptRepository.getAppSessionCount()
        if (previousSessionCount <= 0) {
            AppAnalyticsTracker.logFirstOpen(app)
        }
        IncrementAppSessionCountUseCase(app.permissionsPromptRepository)()
    }
}
