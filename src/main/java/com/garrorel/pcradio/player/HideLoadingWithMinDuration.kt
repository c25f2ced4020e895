/*
 * Hides the loading indicator after waiting out the remaining delay, then clears the shown
 * timestamp and, when asked, the station name.
 */
package com.garrorel.pcradio.player

import kotlinx.coroutines.delay

internal suspend fun RadioPlayerViewModel.hideLoadingAfterMinDuration(remaining: Long, clearSuccessName: Boolean) {
    delay(remaining)
    _isStationLoading.value = false
    loadingShownAtMs = null
    if (clearSuccessName) _loadingStationName.value = null
}
