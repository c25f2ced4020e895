/*
 * Converts alarms in both directions between the stored AlarmDto and the domain AlarmItem. Repeat
 * days are a comma-separated string in storage and a set of ints in the domain. Both directions
 * clamp the volume fraction to 0..1 when it is present.
 */
package com.garrorel.pcradio.data.alarm

import com.garrorel.pcradio.data.dto.AlarmDto
import com.garrorel.pcradio.domain.alarm.AlarmItem

fun AlarmDto.toDomain(): AlarmItem =
    AlarmItem(
        id = id,
        stationId = stationId,
        alarmName = alarmName,
        hour = hour,
        minute = minute,
        // Дни повтора хранятся строкой через запятую; нечисловые элементы пропускаются
        repeatDays = if (repeatDays.isBlank()) {
            emptySet()
        } else {
            // For example, "1,x,3,3" becomes {1, 3}: "x" is dropped and the duplicate collapses in
            // the set.
            repeatDays.split(",").mapNotNull { it.toIntOrNull() }.toSet()
        },
        isEnabled = isEnabled,
        isRepeat = isRepeat,
        isGradualVolumeIncreaseEnabled = isGradualVolumeIncreaseEnabled,
        maxVolumeFraction = maxVolumeFraction?.coerceIn(0f, 1f)
    )

fun AlarmItem.toDto(): AlarmDto =
    AlarmDto(
        id = id,
        alarmName = alarmName,
        stationId = stationId,
        hour = hour,
        minute = minute,
        repeatDays = repeatDays.joinToString(","),
        isEnabled = isEnabled,
        isRepeat = isRepeat,
        isGradualVolumeIncreaseEnabled = isGradualVolumeIncreaseEnabled,
        maxVolumeFraction = maxVolumeFraction?.coerceIn(0f, 1f)
    )
