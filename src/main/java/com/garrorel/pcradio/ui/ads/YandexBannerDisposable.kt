/*
 * Compose DisposableEffect cleanup for a Yandex banner. It only stops observing lifecycle events
 * and does not pause the view.
 */
package com.garrorel.pcradio.ui.ads

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class YandexBannerDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {

    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
