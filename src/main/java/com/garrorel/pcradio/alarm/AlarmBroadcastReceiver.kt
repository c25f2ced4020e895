/*
 * Handles the alarm-trigger broadcast. It rebuilds the alarm from the intent extras, starts radio
 * playback through the player service and, for repeating alarms, schedules the next occurrence.
 * The work runs synchronously in onReceive. The order is: filter the action, parse the extras,
 * validate them, suppress return ads, send the foreground play command, then reschedule. Invalid
 * input returns before anything is played or scheduled.
 */
package com.garrorel.pcradio.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.garrorel.pcradio.data.alarm.ExactAlarmScheduler
import com.garrorel.pcradio.domain.alarm.AlarmItem
import com.garrorel.pcradio.domain.alarm.CalculateNextAlarmDateTimeUseCase
import com.garrorel.pcradio.domain.alarm.ScheduleExactAlarmUseCase
import com.garrorel.pcradio.player.RadioPlayerService
import com.garrorel.pcradio.ui.ads.suppressReturnAds
import com.garrorel.pcradio.util.AppLog

class AlarmBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is ignored.
        if (intent.action != "com.garrorel.pcradio.action.ALARM_TRIGGER") return

        handleAlarmTrigger(context.applicationContext, intent)
    }

    fun handleAlarmTrigger(context: Context, intent: Intent) {
        val alarmId = intent.getLongExtra("ALARM_ID", -1)
        // The raw extra is read untyped, so a station id stored under any type goes through
        // normalizeAlarmStationIdExtra, which yields a String.
        val stationId = normalizeAlarmStationIdExtra(intent.extras?.get("STATION_ID"))
        val hour = intent.getIntExtra("HOUR", 0)
        val minute = intent.getIntExtra("MINUTE", 0)
        val repeat = intent.getBooleanExtra("REPEAT", false)
        // REPEAT_DAYS is comma-separated, and any piece that is not an integer is dropped. For
        // example, "1,3,x,3" becomes {1, 3}, and a missing extra gives an empty set.
        val repeatDays = intent.getStringExtra("REPEAT_DAYS")
            .orEmpty()
            .split(",")
            .mapNotNull { it.toIntOrNull() }
            .toSet()
        val alarmName = intent.getStringExtra("ALARM_NAME").orEmpty()
        val gradualVolumeIncrease = intent.getBooleanExtra("GRADUAL_VOLUME_INCREASE", false)
        // The fraction is parsed only when the extra exists. If it is absent it stays null and is
        // not forwarded to the player.
        val maxVolumeFraction = if (intent.hasExtra("MAX_VOLUME_FRACTION")) {
            parseAlarmMaxVolumeFractionExtra(intent.getFloatExtra("MAX_VOLUME_FRACTION", -1f))
        } else {
            null
        }
        // A station id that fails to parse returns before the alarm id check. Either return skips
        // both playback and rescheduling.
        val parsedStationId = parseAlarmStationIdExtra(stationId) ?: return
        // A missing ALARM_ID defaults to -1, so it stops here.
        if (alarmId <= 0 || stationId.isBlank()) return

        AppLog.d("AlarmReceiver", "Starting playback for stationId=$parsedStationId")

        suppressReturnAds(context, reason = "alarm_playback")

        val playIntent = Intent(context, RadioPlayerService::class.java).apply {
            action = "com.garrorel.pcradio.ACTION_ALARM_PLAY"
            // The alarm's label is no station name: the player looks the station up by its id.
            putExtra("STATION_ID", stationId)
            putExtra("GRADUAL_VOLUME_INCREASE", gradualVolumeIncrease)
            maxVolumeFraction?.let { putExtra("MAX_VOLUME_FRACTION", it) }
            putExtra("EXTRA_ALLOW_NOTIFICATION", true)
            putExtra("EXTRA_FORCE_FOREGROUND", true)
        }
        // The play command is sent only when the service helper finds notifications available.
        RadioPlayerService.startForegroundCommandIfNotificationsAvailable(context, playIntent)

        // One-shot alarms are not rescheduled, and neither are repeating alarms whose day list
        // parsed to nothing. The next alarm is rebuilt from the extras alone and marked enabled.
        if (repeat && repeatDays.isNotEmpty()) {
            val nextAlarm = AlarmItem(
                id = alarmId,
                stationId = stationId,
                alarmName = alarmName,
                hour = hour,
                minute = minute,
                repeatDays = repeatDays,
                isRepeat = true,
                isEnabled = true,
                isGradualVolumeIncreaseEnabled = gradualVolumeIncrease,
                maxVolumeFraction = maxVolumeFraction
            )
            // The next trigger time comes from CalculateNextAlarmDateTimeUseCase, and the use
            // case's return value is ignored here.
            ScheduleExactAlarmUseCase(
                alarmScheduler = ExactAlarmScheduler(context),
                calculateNextAlarmDateTimeUseCase = CalculateNextAlarmDateTimeUseCase()
            ).invoke(nextAlarm)
        }
    }
}
