/*
 * Keeps a Compose-observable flag that is true while scrolling or flinging: each event stamps the
 * time and sets it, and one polling coroutine clears it once no fling job is running and 180 ms
 * have passed since the last event.
 */
package com.garrorel.pcradio.ui.screens

import android.os.SystemClock
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RootScrollActivityTracker(
    private val scope: CoroutineScope
) {
    private var lastScrollTimeMillis: Long = 0L
    private val activeState = mutableStateOf(false)
    /**
     * Fling jobs that still hold the flag on; finished ones are pruned on each poll.
     */
    private val flingJobs = mutableSetOf<Job>()
    private var idleJob: Job? = null

    val isActive: Boolean
        get() = activeState.value

    fun onScroll() {
        lastScrollTimeMillis = SystemClock.uptimeMillis()
        setActive(true)
        scheduleIdleCheck()
    }

    fun onFlingStarted(job: Job?) {
        job?.let(flingJobs::add)
        onScroll()
    }

    fun onFlingFinished(job: Job?) {
        flingJobs.remove(job)
        onScroll()
    }

    // Polls until no fling is running and the idle timeout since the last scroll has passed.
    fun scheduleIdleCheck() {
        // Only one poller runs; later scrolls just move the timestamp it reads.
        if (idleJob?.isActive == true) return
        idleJob = scope.launch {
            while (true) {
                flingJobs.removeAll { it.isActive == false }
                val elapsed = SystemClock.uptimeMillis() - lastScrollTimeMillis
                val remaining = RootScrollIdleTimeoutMillis - elapsed
                if (flingJobs.isEmpty() && remaining <= 0L) {
                    setActive(false)
                    return@launch
                }
                // For example, 60 ms after a scroll remaining is 120, so it sleeps 120 ms; during
                // a fling it rechecks every 180 ms.
                delay(if (flingJobs.isNotEmpty()) RootScrollIdleTimeoutMillis else remaining)
            }
        }
    }

    fun setActive(value: Boolean) {
        activeState.value = value
    }

    companion object {
        private const val RootScrollIdleTimeoutMillis = 180L
    }
}
