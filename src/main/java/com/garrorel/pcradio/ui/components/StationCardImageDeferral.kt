/*
 * Drives a deferral flag: deferring sets it true at once, while releasing first waits
 * idleDelayMillis, so cancellation during that wait leaves the flag unchanged.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun applyImageDeferral(
    shouldDefer: Boolean,
    idleDelayMillis: Long,
    shouldDeferState: MutableState<Boolean>
) {
    if (shouldDefer) {
        shouldDeferState.value = true
        return
    }

    delay(idleDelayMillis)
    shouldDeferState.value = false
}
