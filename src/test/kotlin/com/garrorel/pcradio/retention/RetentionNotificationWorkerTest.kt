/*
 * Tests RetentionNotificationWorker and the opt-in setting that schedules it. The first test seeds
 * a favourite, a saved playback snapshot and a last-listening time about three days old. It then
 * runs the worker directly at different local hours and checks what it posts. The local hour is
 * controlled by changing the JVM's default time zone, and an @After hook restores it. The second
 * test toggles the setting and checks the unique periodic work that WorkManager records.
 */
package com.garrorel.pcradio.retention

import android.Manifest
import android.app.NotificationManager
import android.app.Notification
import android.os.Looper
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.DefaultWorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.garrorel.pcradio.MainActivity
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.dto.FavoriteStationDto
import com.garrorel.pcradio.domain.player.PlayerPlaybackSnapshot
import java.time.ZoneOffset
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.Executor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RetentionNotificationWorkerTest {
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)!!)
    /**
     * Saved when the test instance is built, so restoreZone can undo localHourNow.
     */
    private val savedZone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(savedZone)

    /** Moves the device's zone so that the local hour now is [hour]. */
    private fun localHourNow(hour: Int) {
        // Uses the current UTC hour and the wanted local hour to pick an offset from -11 to +12
        // hours. For example, if UTC is 10 and the wanted hour is 23: 23 - 10 + 11 = 24, floorMod
        // gives 0, and subtracting 11 gives an offset of -11. Then 10 - 11 gives -1, which is 23
        // locally.
        val utcHour = (System.currentTimeMillis() / 3_600_000L % 24).toInt()
        val offset = Math.floorMod(hour - utcHour + 11, 24) - 11
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)))
    }

    /**
     * Calls doWork directly instead of going through WorkManager. Every executor runs its task
     * inline on the calling thread. The progress and foreground updaters throw, because the worker
     * is expected to call neither.
     */
    private fun runWorker(): ListenableWorker.Result = runBlocking {
        val direct = Executor { it.run() }
        val parameters = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            direct, Dispatchers.Unconfined, WorkManagerTaskExecutor(direct), DefaultWorkerFactory,
            { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") },
        )
        RetentionNotificationWorker(app, parameters).doWork()
    }

    @Test
    fun aFavouriteLeftThreeDaysAgoIsRecalledOutsideTheQuietHoursOnly() = runBlocking {
        // Without the notification permission, nothing could be posted at any hour.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        app.settingsRepository.setRetentionNotificationsEnabled(true)
        app.database.favoriteStationDao().addToFavorites(FavoriteStationDto(stationId = 3))
        app.playerPlaybackStateRepository.saveSnapshot(
            PlayerPlaybackSnapshot(3, "http://127.0.0.1/stream/3", "Coral Sound", "", "", false, false, null),
        )
        // 74 hours is just past three full days since the last listening.
        app.retentionNotificationRepository.setLastListeningAtMs(System.currentTimeMillis() - 74 * 3_600_000L)

        // At 23:00 local time the worker still succeeds but posts nothing.
        localHourNow(23)
        assertEquals(ListenableWorker.Result.success(), runWorker())
        assertEquals(0, notifications.allNotifications.size)

        localHourNow(12)
        assertEquals(ListenableWorker.Result.success(), runWorker())
        val posted = notifications.allNotifications.single()
        // The title begins with the station name from the saved snapshot, followed by " is
        // waiting".
        assertEquals("Coral Sound", posted.extras.getString(Notification.EXTRA_TITLE)?.substringBefore(" is waiting"))
        val open = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component?.className)
        assertEquals("com.garrorel.pcradio.ACTION_OPEN_STATION_SHORTCUT", open.action)
        assertEquals(3, open.getIntExtra("EXTRA_STATION_ID", 0))
        // Sending records the time it was sent, and the next run reads that time.
        assertTrue(app.retentionNotificationRepository.getState().lastNotificationSentAtMs > 0)

        // The slot was used: a later run in the same slot posts nothing new.
        app.getSystemService(NotificationManager::class.java)!!.cancelAll()
        runWorker()
        assertEquals(0, notifications.allNotifications.size)
    }

    @Test
    fun theOptInStartsAndStopsTheSixHourlyEvaluation() = runBlocking {
        // Polls up to 200 times, draining the main looper and sleeping 25 ms each round. It
        // returns the newest WorkInfo under the unique work name once that work reaches the
        // expected state, or null if it never does.
        fun evaluation(expected: WorkInfo.State): WorkInfo? {
            repeat(200) {
                shadowOf(Looper.getMainLooper()).idle()
                val info = WorkManager.getInstance(app).getWorkInfosForUniqueWork("retention_notification_evaluator").get().lastOrNull()
                if (info?.state == expected) return info
                Thread.sleep(25)
            }
            return null
        }
        app.settingsRepository.setRetentionNotificationsEnabled(true)
        val enqueued = evaluation(WorkInfo.State.ENQUEUED)!!
        // The evaluation repeats every six hours and runs only while a network is connected.
        assertEquals(6 * 3_600_000L, enqueued.periodicityInfo?.repeatIntervalMillis)
        assertEquals(NetworkType.CONNECTED, enqueued.constraints.requiredNetworkType)
        app.settingsRepository.setRetentionNotificationsEnabled(false)
        assertEquals(WorkInfo.State.CANCELLED, evaluation(WorkInfo.State.CANCELLED)?.state)
        // Settings stores outlive a test's application; the default is put back.
        app.settingsRepository.setRetentionNotificationsEnabled(true)
    }
}
