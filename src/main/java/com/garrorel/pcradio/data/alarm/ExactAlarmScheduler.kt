/*
 * Schedules alarms as AlarmManager alarm clocks that fire a broadcast to AlarmBroadcastReceiver.
 * The broadcast carries the alarm's fields as extras, and a separate PendingIntent opens
 * MainActivity when the user taps the system alarm indicator. Cancelling works because
 * PendingIntent matching compares the component, action and request code but not the extras. That
 * lets the id-only intent built in cancelAlarm match the full one built in scheduleAlarm.
 */
package com.garrorel.pcradio.data.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import com.garrorel.pcradio.MainActivity
import com.garrorel.pcradio.alarm.AlarmBroadcastReceiver
import com.garrorel.pcradio.domain.alarm.AlarmItem
import com.garrorel.pcradio.domain.alarm.AlarmScheduler

class ExactAlarmScheduler(context: Context) : AlarmScheduler {
    private val appContext = context.applicationContext
    /**
     * The !! throws at construction if the service is unavailable.
     */
    private val alarmManager: AlarmManager = appContext.getSystemService(AlarmManager::class.java)!!

    override fun canScheduleExactAlarms(): Boolean {
        // Before API 31 no exact-alarm permission exists to check, so the method reports true.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            alarmManager.canScheduleExactAlarms()
        } else {
            true
        }
    }

    override fun scheduleAlarm(alarm: AlarmItem, triggerAtMillis: Long) {
        // Without permission the call returns silently, and the caller gets no signal that nothing
        // was scheduled.
        if (!canScheduleExactAlarms()) return

        val pendingIntent = buildPendingIntent(alarm)
        val alarmClockInfo = AlarmManager.AlarmClockInfo(
            triggerAtMillis,
            buildShowIntent(alarm.id)
        )
        alarmManager.setAlarmClock(alarmClockInfo, pendingIntent)
    }

    override fun cancelAlarm(alarmId: Long) {
        alarmManager.cancel(buildPendingIntent(alarmId))
    }

    private fun buildPendingIntent(alarm: AlarmItem): PendingIntent {
        val intent = Intent(appContext, AlarmBroadcastReceiver::class.java).apply {
            action = ACTION_ALARM_TRIGGER
            putExtra(EXTRA_ALARM_ID, alarm.id)
            putExtra(EXTRA_ALARM_NAME, alarm.alarmName)
            putExtra(EXTRA_STATION_ID, alarm.stationId)
            putExtra(EXTRA_HOUR, alarm.hour)
            putExtra(EXTRA_MINUTE, alarm.minute)
            putExtra(EXTRA_REPEAT, alarm.isRepeat)
            // Days are joined in set iteration order, for example {1, 3, 5} gives "1,3,5".
            putExtra(EXTRA_REPEAT_DAYS, alarm.repeatDays.joinToString(","))
            putExtra(EXTRA_GRADUAL_VOLUME_INCREASE, alarm.isGradualVolumeIncreaseEnabled)
            // The extra is added only when a fraction is set, and it is clamped to 0..1.
            alarm.maxVolumeFraction?.let { putExtra(EXTRA_MAX_VOLUME_FRACTION, it.coerceIn(0f, 1f)) }
        }

        // The request code is Long.hashCode, the low 32 bits XORed with the high 32 bits, so id 7
        // gives 7. FLAG_UPDATE_CURRENT replaces the extras of an existing matching intent with the
        // new values.
        return PendingIntent.getBroadcast(
            appContext,
            alarm.id.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Must keep the same component, action, request-code formula and flags as the scheduling
     * variant, or cancel will not find the pending alarm.
     */
    private fun buildPendingIntent(alarmId: Long): PendingIntent {
        val intent = Intent(appContext, AlarmBroadcastReceiver::class.java).apply {
            action = ACTION_ALARM_TRIGGER
            putExtra(EXTRA_ALARM_ID, alarmId)
        }

        return PendingIntent.getBroadcast(
            appContext,
            alarmId.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun buildShowIntent(alarmId: Long): PendingIntent {
        val intent = Intent(appContext, MainActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // The extra key is the same literal as EXTRA_ALARM_ID.
            putExtra("ALARM_ID", alarmId)
        }

        return PendingIntent.getActivity(
            appContext,
            alarmId.hashCode() xor 0x51A7,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    companion object {
        /**
         * The custom action is part of PendingIntent identity, so both builders must use it.
         */
        private const val ACTION_ALARM_TRIGGER = "com.garrorel.pcradio.action.ALARM_TRIGGER"
        private const val EXTRA_ALARM_ID = "ALARM_ID"
        private const val EXTRA_ALARM_NAME = "ALARM_NAME"
        private const val EXTRA_STATION_ID = "STATION_ID"
        private const val EXTRA_HOUR = "HOUR"
        private const val EXTRA_MINUTE = "MINUTE"
        private const val EXTRA_REPEAT = "REPEAT"
        private const val EXTRA_REPEAT_DAYS = "REPEAT_DAYS"
        private const val EXTRA_GRADUAL_VOLUME_INCREASE = "GRADUAL_VOLUME_INCREASE"
        private const val EXTRA_MAX_VOLUME_FRACTION = "MAX_VOLUME_FRACTION"
    }
}
