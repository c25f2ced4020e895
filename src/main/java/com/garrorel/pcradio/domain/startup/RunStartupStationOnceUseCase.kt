package com.garrorel.pcradio.domain.startup

import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.coroutineContext

class RunStartupStationOnceUseCase {

    private val mutex = Mutex()
    private var completed = false

    suspend operator fun invoke(block: suspend () -> Unit) {
        mutex.withLock {
            // If block throws or is cancelled, completed stays false and the next caller retries;
            // concurrent callers wait on the lock.
            if (completed) return

            block()
            // Only mark as done if the caller was not cancelled while the block ran.
            coroutineContext.ensureActive()
            completed = true
        }
    }
}
