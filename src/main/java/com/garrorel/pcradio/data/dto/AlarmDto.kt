/*
 * Describes one alarm as Room stores it.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room keys each row by id; gradual volume increase defaults to off and maxVolumeFraction to null.
 */
@Entity(tableName = "alarms")
data class AlarmDto(@PrimaryKey val id: Long, val alarmName: String, val stationId: String, val hour: Int, val minute: Int, val repeatDays: String, val isEnabled: Boolean, val isRepeat: Boolean,
  val isGradualVolumeIncreaseEnabled: Boolean = false,
    val maxVolumeFraction: Float? = null
)
