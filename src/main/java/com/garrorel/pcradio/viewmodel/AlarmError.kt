/*
 * One data-free error object per alarm operation, so callers branch on type alone.
 */
package com.garrorel.pcradio.viewmodel

sealed interface AlarmError {
    data object LoadFailed : AlarmError
    data object AddFailed : AlarmError
    data object RemoveFailed : AlarmError
    data object ToggleFailed : AlarmError
    data object UpdateFailed : AlarmError
}
