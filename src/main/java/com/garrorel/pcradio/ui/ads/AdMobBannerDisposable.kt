/*
 * Returned from a Compose DisposableEffect for an AdMob banner. On dispose it first stops the
 * lifecycle observer, so no later event reaches the view, then pauses whatever view the state
 * holds at that moment. A null view skips the pause.
 */
package com.garrorel.pcradio.ui.ads

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.ads.BaseAdView

private class AdMobBannerDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val currentAdViewDelegate: MutableState<BaseAdView?>,
) : DisposableEffectResult {

    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        currentAdView?.pause()
    }

    private val currentAdView: BaseAdView?
        get() = currentAdViewDelegate.value
}
