/*
 * Wraps a native ad from either the AdMob or the Yandex SDK in one sealed type, so callers can
 * branch exhaustively with `when`.
 */
package com.garrorel.pcradio.ui.ads

import com.google.android.gms.ads.nativead.NativeAd

sealed interface NativeAdPayload {
    data class AdMob(val ad: NativeAd) : NativeAdPayload
    data class Yandex(val ad: com.yandex.mobile.ads.nativeads.NativeAd) : NativeAdPayload
}
