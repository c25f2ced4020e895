/*
 * Posts delayed tasks to the main looper and cancels them; remove matches only the same Runnable
 * instance that was posted.
 */
package com.garrorel.pcradio.ui.ads

import android.os.Handler
import android.os.Looper

internal class MainThreadDelayedTaskScheduler : DelayedTaskScheduler {
    private val handler = Handler(Looper.getMainLooper())

    override fun postDelayed(task: Runnable, delayMillis: Long) {
        handler.postDelayed(task, delayMillis)
    }

    override fun remove(task: Runnable) {
        handler.removeCallbacks(task)
    }
}
