/*
 * Clears the alarm-edit dirty flag whenever the current route is not the alarm-edit screen.
 */
package com.garrorel.pcradio.ui.screens

internal suspend fun alarmEditDirtyReset(
    isAlarmEditRoute: Boolean,
    isAlarmEditDirty: androidx.compose.runtime.MutableState<Boolean>
) {
    if (!isAlarmEditRoute) {
        isAlarmEditDirty.value = false
    }
}
