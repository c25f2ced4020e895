/*
 * Alarm settings: time of day, repeat days, enable and repeat flags, a gradual volume option and
 * an optional maximum volume fraction.
 */
package com.garrorel.pcradio.domain.alarm

data class AlarmItem(
    val id: Long,
    val stationId: String,
    val alarmName: String,
    val hour: Int,
    val minute: Int,
    val repeatDays: Set<Int>,
    val isEnabled: Boolean,
    val isRepeat: Boolean,
    val isGradualVolumeIncreaseEnabled: Boolean,
    val maxVolumeFraction: Float?
)
