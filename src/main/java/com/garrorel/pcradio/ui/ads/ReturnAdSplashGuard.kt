/*
 * Calls setVisible to show a splash and arms a watchdog with timeoutMillis; the splash hides on
 * hide() or when the watchdog fires onTimeout.
 */
package com.garrorel.pcradio.ui.ads

internal class ReturnAdSplashGuard(
    private val setVisible: (Boolean) -> Unit,
    scheduler: DelayedTaskScheduler = MainThreadDelayedTaskScheduler(),
    timeoutMillis: Long = 5000L
) {
    var isVisible: Boolean = false
        private set

    private val watchdog = FullScreenAdWatchdog(
        scheduler = scheduler,
        timeoutMs = timeoutMillis,
        onTimeout = ::hide
    )

    fun show() {
        isVisible = true
        setVisible(true)
        watchdog.arm()
    }

    fun hide() {
        watchdog.cancel()
        // The watchdog is cancelled even when already hidden, but setVisible(false) is not called
        // a second time.
        if (!isVisible) return
        isVisible = false
        setVisible(false)
    }
}
