/*
 * Starts Yandex Mobile Ads initialization at most once and holds callbacks until it finishes, then
 * runs each on the main thread. The first runWhenInitialized call that finds nothing started sets
 * the started flag and calls startInitialization; later callers only queue. Completion drains the
 * queue under the lock. A memory-guard refusal or a thrown error sets a lasting failure that drops
 * queued callbacks.
 */
package com.garrorel.pcradio.ui.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.garrorel.pcradio.util.AdSdkMemoryGuard
import com.garrorel.pcradio.util.AppLog
import com.yandex.mobile.ads.common.YandexAds

internal object YandexMobileAdsInitializer {
    private val lock = Any()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val pendingCallbacks = mutableListOf<() -> Unit>()
    @Volatile
    private var initializationStarted = false
    @Volatile
    private var initializationCompleted = false
    @Volatile
    private var initializationFailed = false

    fun runWhenInitialized(
        context: Context,
        onInitialized: () -> Unit
    ): Boolean {
        val shouldRunNow: Boolean
        val shouldStartInitialization: Boolean
        synchronized(lock) {
            // Failure is never reset, so every later request is refused without queueing.
            if (initializationFailed) return false
            if (initializationCompleted) {
                shouldRunNow = true
                shouldStartInitialization = false
            } else {
                // Because the callback is queued under the same lock that completion takes, it is
                // either run now or drained with the rest, never lost.
                pendingCallbacks += onInitialized
                shouldRunNow = false
                shouldStartInitialization = !initializationStarted
                if (shouldStartInitialization) {
                    if (!AdSdkMemoryGuard.canStartOperation("RS_ADS", "Yandex Mobile Ads initialization")) {
                        // Undo the queueing so a refused caller's callback never runs later.
                        pendingCallbacks.remove(onInitialized)
                        return false
                    }
                    initializationStarted = true
                }
            }
        }

        // True means the callback ran, was posted or was queued; a queued callback is dropped if
        // initialization later fails.
        if (shouldRunNow) {
            runOnMainThread(onInitialized)
            return true
        }
        if (shouldStartInitialization) {
            // The application context is passed so that no Activity context reaches the SDK.
            startInitialization(context.applicationContext)
        }
        return true
    }

    private fun startInitialization(context: Context) {
        runOnMainThread {
            // The guard is rechecked when the posted block runs; a refusal here fails every queued
            // callback.
            if (!AdSdkMemoryGuard.canStartOperation("RS_ADS", "Yandex Mobile Ads initialization")) {
                synchronized(lock) {
                    initializationFailed = true
                    pendingCallbacks.clear()
                }
                return@runOnMainThread
            }
            try {
                YandexAds.enableDebugErrorIndicator(false)
                YandexAds.initialize(context) {
                    AppLog.d("RS_ADS", "Yandex Mobile Ads initialized.")
                    val callbacks = synchronized(lock) {
                        initializationCompleted = true
                        // Copy, then clear under the lock, so the callbacks run outside it and
                        // each runs once.
                        pendingCallbacks.toList().also { pendingCallbacks.clear() }
                    }
                    callbacks.forEach(::runOnMainThread)
                }
            } catch (t: Throwable) {
                synchronized(lock) {
                    initializationFailed = true
                    pendingCallbacks.clear()
                }
                AppLog.e("RS_ADS", "Yandex Mobile Ads initialization failed", t)
            }
        }
    }

    private fun runOnMainThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post(action)
        }
    }
}
