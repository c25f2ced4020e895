package com.garrorel.pcradio.data.dto

/**
 * The last two fields have defaults, so calls omitting them still compile.
 */
data class AlarmDto(val id: Long, val alarmName: String, val stationId: String, val hour: Int, val minute: Int, val repeatDays: String, val isEnabled: Boolean, val isRepeat: Boolean,
  val isGradualVolumeIncreaseEnabled: Boolean = false,
    val maxVolumeFraction: Float? = null
)
