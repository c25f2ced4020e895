/*
 * Handles events from a Yandex native ad: a click calls suppressReturnAds with a click tag and
 * logs it, and an impression is logged only when its data is non-null.
 */
package com.garrorel.pcradio.ui.ads

import android.content.Context
import com.garrorel.pcradio.util.AppLog
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.nativeads.NativeAdEventListener

internal class YandexNativeAdSuppressionListener(
    private val context: Context
) : NativeAdEventListener {
    override fun onAdClicked() {
        suppressReturnAds(context, "yandex_native_click")
        AppLog.d("RS_ADS", "Yandex native ad clicked.")
    }

    override fun onImpression(data: ImpressionData?) {
        data?.let {
            AppLog.d("RS_ADS", "Yandex native ad impression: $it")
        }
    }
}
