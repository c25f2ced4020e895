/*
 * Starts the mobile ads SDK at most once per process and holds callbacks until it is ready.
 * runWhenInitialized either runs the callback on the main thread straight away, queues it, or
 * returns false when initialization has failed or the memory guard refuses. The first caller to
 * queue a callback triggers startInitialization outside the lock. The SDK completion listener
 * marks completion, drains the queue under the lock and runs each callback on the main thread. A
 * failure sets a flag that nothing here clears and drops all queued callbacks, so later calls keep
 * returning false.
 */
package com.garrorel.pcradio.ui.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.InitializationStatus
import com.garrorel.pcradio.util.AdSdkMemoryGuard
import com.garrorel.pcradio.util.AppLog

object AdMobMobileAdsInitializer {
    /**
     * Guards pendingCallbacks and the changes to the three flags, so checking state and queueing a
     * callback happen as one step.
     */
    private val lock = Any()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Holds callbacks waiting for completion; it is drained once on success or emptied on failure.
     */
    private val pendingCallbacks = mutableListOf<() -> Unit>()

    @Volatile
    private var initializationCompleted = false

    @Volatile
    private var initializationFailed = false

    @Volatile
    private var initializationStarted = false

    fun markInitializationFailed() {
        synchronized(lock) {
            initializationFailed = true
            pendingCallbacks.clear()
        }
    }

    /**
     * Runs the action synchronously when already on the main looper, so callers must not assume it
     * is deferred.
     */
    fun runOnMainThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post(action)
        }
    }

    fun runWhenInitialized(
        context: Context,
        onInitialized: () -> Unit
    ): Boolean {
        var runNow = false
        var shouldStart = false

        synchronized(lock) {
            if (initializationFailed) {
                return false
            }

            if (initializationCompleted) {
                runNow = true
            } else {
                pendingCallbacks += onInitialized
                // Only the first caller that queues before a start sets shouldStart, so
                // startInitialization is triggered once.
                if (!initializationStarted) {
                    if (!AdSdkMemoryGuard.canStartOperation("RS_ADS", "AdMob initialization")) {
                        // Drops the just-queued callback so a refused caller's callback never runs
                        // later.
                        pendingCallbacks -= onInitialized
                        return false
                    }
                    initializationStarted = true
                    shouldStart = true
                }
            }
        }

        if (runNow) {
            // Runs outside the lock so a callback that calls back into this object cannot
            // deadlock.
            runOnMainThread(onInitialized)
            return true
        }

        if (shouldStart) {
            startInitialization(context.applicationContext)
        }

        return true
    }

    fun startInitialization(context: Context) {
        runOnMainThread {
            // Checks memory again on the main thread. A refusal here is treated as a permanent
            // failure, and initializationStarted stays true.
            if (!AdSdkMemoryGuard.canStartOperation("RS_ADS", "AdMob initialization")) {
                synchronized(lock) {
                    initializationFailed = true
                    pendingCallbacks.clear()
                }
                return@runOnMainThread
            }
            try {
                MobileAds.setRequestConfiguration(
                    RequestConfiguration.Builder()
                        .setTestDeviceIds(listOf("YOUR_TEST_DEVICE_ID"))
                        .build()
                )
                MobileAds.initialize(context) { _: InitializationStatus ->
                    AppLog.d("RS_ADS", "AdMob initialized.")
                    // Copies and clears the queue under the lock, then runs the callbacks outside
                    // it. Callers arriving after the flag is set run immediately instead of
                    // queueing.
                    val callbacks = synchronized(lock) {
                        initializationCompleted = true
                        pendingCallbacks.toList().also { pendingCallbacks.clear() }
                    }
                    callbacks.forEach { callback ->
                        runOnMainThread(callback)
                    }
                }
            } catch (error: OutOfMemoryError) {
                markInitializationFailed()
                AppLog.e("RS_ADS", "AdMob initialization skipped due to low memory.", error)
            } catch (error: Throwable) {
                markInitializationFailed()
                AppLog.e("RS_ADS", "AdMob initialization failed.", error)
            }
        }
    }
}
