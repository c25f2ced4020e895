package com.garrorel.pcradio.data.home

import java.net.SocketTimeoutException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout

/**
 * Limits block to 30 seconds and reports an overrun as SocketTimeoutException, so callers handle
 * it like a network timeout.
 */
internal suspend fun <T> withHomeRequestDeadline(block: suspend () -> T): T {
    return try {
        withTimeout(30_000L) {
            block()
        }
    } catch (error: TimeoutCancellationException) {
        // Rethrow real cancellation of the caller; only a timed-out request becomes a socket timeout
        currentCoroutineContext().ensureActive()
        // The original timeout is kept as the cause.
        throw SocketTimeoutException("Home request deadline exceeded").apply { initCause(error) }
    }
}
