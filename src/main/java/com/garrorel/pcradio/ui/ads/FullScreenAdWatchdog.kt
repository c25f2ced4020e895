/*
 * Fires onTimeout once timeoutMs has passed since the latest arm, unless cancel comes first; at
 * most one task is pending, tracked in activeTask.
 */
package com.garrorel.pcradio.ui.ads

internal class FullScreenAdWatchdog(
    private val scheduler: DelayedTaskScheduler = MainThreadDelayedTaskScheduler(),
    private val timeoutMs: Long = 75_000L,
    private val onTimeout: () -> Unit,
) {
    private var activeTask: Runnable? = null

    fun arm() {
        cancel()
        val task = Runnable {
            // Cleared before the callback, so a later cancel has no finished task to remove.
            activeTask = null
            onTimeout()
        }
        activeTask = task
        scheduler.postDelayed(task, timeoutMs)
    }

    fun cancel() {
        activeTask?.let(scheduler::remove)
        activeTask = null
    }

    companion object
}
