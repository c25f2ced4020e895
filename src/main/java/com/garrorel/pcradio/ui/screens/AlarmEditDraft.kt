/*
 * Groups the values an alarm editor works on as one immutable snapshot; station id and max volume
 * fraction may be null.
 */
package com.garrorel.pcradio.ui.screens

import java.time.DayOfWeek

internal data class AlarmEditDraft(
    val stationId: String?,
    val name: String,
    val hour: Int,
    val minute: Int,
    val repeatDays: Set<DayOfWeek>,
    val isEnabled: Boolean,
    val isRepeat: Boolean,
    val isGradualVolumeIncreaseEnabled: Boolean,
    val maxVolumeFraction: Float?
)
