/*
 * Re-registers enabled alarms with the exact-alarm scheduler after a boot, a locked boot, an app
 * update or a change in exact-alarm permission. onReceive drops any other action, then does the
 * work on an IO coroutine. A locked boot reads alarms from the device-protected snapshot. Every
 * other action goes through the database repository, which syncs the snapshot first. Both paths
 * return how many alarms the schedule use case accepted.
 */
package com.garrorel.pcradio.alarm

import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.alarm.AlarmRepositoryImpl
import com.garrorel.pcradio.data.alarm.AndroidAlarmBootRescheduleController
import com.garrorel.pcradio.data.alarm.DeviceProtectedAlarmSnapshotStore
import com.garrorel.pcradio.data.alarm.ExactAlarmScheduler
import com.garrorel.pcradio.domain.alarm.AlarmItem
import com.garrorel.pcradio.domain.alarm.CalculateNextAlarmDateTimeUseCase
import com.garrorel.pcradio.domain.alarm.RescheduleEnabledAlarmsUseCase
import com.garrorel.pcradio.domain.alarm.ScheduleExactAlarmUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class AlarmBootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (action !in SUPPORTED_ACTIONS) return

        // goAsync keeps the broadcast open after onReceive returns, so the coroutine can finish
        // its work. The finally block releases it even if scheduling throws.
        val pendingResult = goAsync()
        val appContext = context.applicationContext
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            try {
                // Before unlock only the device-protected snapshot can be read
                if (action == Intent.ACTION_LOCKED_BOOT_COMPLETED) {
                    rescheduleSnapshotAlarms(appContext)
                } else {
                    rescheduleDatabaseAlarms(appContext)
                }
            } finally {
                pendingResult.finish()
            }
        }
    }

    suspend fun rescheduleDatabaseAlarms(context: Context): Int {
        // When the application object is not PCRadioApp there is no database to read, so this
        // falls back to the snapshot path.
        val app = context.applicationContext as? PCRadioApp ?: return rescheduleSnapshotAlarms(context)
        val alarmRepository = AlarmRepositoryImpl(
            dao = app.database.alarmDao(),
            alarmSnapshotStore = DeviceProtectedAlarmSnapshotStore(context),
            alarmBootRescheduleController = AndroidAlarmBootRescheduleController(context),
        )
        // The sync runs on the same repository instance before the use case reads enabled alarms
        // from it.
        alarmRepository.syncAlarmSnapshot()
        return RescheduleEnabledAlarmsUseCase(alarmRepository, buildScheduleExactAlarmUseCase(context)).invoke()
    }

    fun rescheduleSnapshotAlarms(context: Context): Int {
        val alarms = DeviceProtectedAlarmSnapshotStore(context).readEnabledAlarms()
        return scheduleAlarms(context, alarms)
    }

    fun scheduleAlarms(context: Context, alarms: List<AlarmItem>): Int {
        val useCase = buildScheduleExactAlarmUseCase(context)
        // count keeps only the alarms for which the use case returned true. For example, three
        // alarms with two accepted gives 2, and an empty list gives 0.
        return alarms.count { alarm -> useCase(alarm) }
    }

    /**
     * Each call builds a new scheduler and calculator, so no state is shared between calls.
     */
    fun buildScheduleExactAlarmUseCase(context: Context): ScheduleExactAlarmUseCase {
        return ScheduleExactAlarmUseCase(
            alarmScheduler = ExactAlarmScheduler(context),
            calculateNextAlarmDateTimeUseCase = CalculateNextAlarmDateTimeUseCase(),
        )
    }

    companion object {
        @JvmField
        val SUPPORTED_ACTIONS = setOf(
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_LOCKED_BOOT_COMPLETED,
            Intent.ACTION_MY_PACKAGE_REPLACED,
            AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED,
        )
    }
}
