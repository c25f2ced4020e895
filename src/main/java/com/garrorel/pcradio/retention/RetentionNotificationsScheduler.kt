/*
 * Enqueues or cancels one unique periodic WorkManager job running RetentionNotificationWorker,
 * depending on whether retention notifications are enabled.
 */
package com.garrorel.pcradio.retention

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * Keeps periodic retention evaluation aligned with the current notification opt-in.
 * Work is enqueued only when enabled; otherwise it is cancelled.
 */
class RetentionNotificationsScheduler(
    private val context: Context
) {
    fun sync(enabled: Boolean) {
        val workManager = WorkManager.getInstance(context)
        if (!enabled) {
            workManager.cancelUniqueWork(RETENTION_NOTIFICATION_WORK_NAME)
            return
        }

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        // A six-hour period with a one-hour flex window places each run in the last hour of its
        // period, and runs happen only while a network connection is available.
        val request = PeriodicWorkRequestBuilder<RetentionNotificationWorker>(
            6L,
            TimeUnit.HOURS,
            1L,
            TimeUnit.HOURS
        )
            .setConstraints(constraints)
            .build()

        // UPDATE keeps already enqueued work and applies the new request to it, so repeated
        // sync(true) calls do not restart the schedule.
        workManager.enqueueUniquePeriodicWork(
            RETENTION_NOTIFICATION_WORK_NAME,
            ExistingPeriodicWorkPolicy.UPDATE,
            request
        )
    }

    companion object {
        private const val RETENTION_NOTIFICATION_WORK_NAME = "retention_notification_evaluator"
    }
}
