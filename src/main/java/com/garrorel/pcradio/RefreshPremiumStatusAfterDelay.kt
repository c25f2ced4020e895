/*
 * Waits the delay, then calls requestPremiumStatusRefresh(false); cancelling during the wait skips
 * it.
 */
package com.garrorel.pcradio

import kotlinx.coroutines.delay

internal suspend fun PCRadioApp.refreshPremiumStatusAfterDelay(refreshDelayMs: Long) {
    delay(refreshDelayMs)
    requestPremiumStatusRefresh(false)
}
