/*
 * Runs NetworkModule.ensureAnonymousDeviceSession on Dispatchers.IO, suspending the caller and
 * returning that call's result.
 */
package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.data.NetworkModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ensureAnonymousSessionOnIo() = withContext(Dispatchers.IO) {
    NetworkModule.ensureAnonymousDeviceSession()
}
