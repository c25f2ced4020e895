/*
 * Shows a fixed-height inline banner in the full-screen player, served by either AdMob or Yandex
 * depending on the provider kind. The dispatcher emits nothing for a blank unit id, clamps the
 * width, and keys the subtree so that a change of provider, unit or width rebuilds the native
 * view. Each provider composable builds its SDK view in an AndroidView factory and attaches a
 * listener. It then waits for that SDK's initializer, checks a memory guard and only then requests
 * an ad. Results reach the caller through the loaded and failed callbacks, and the view is
 * destroyed when Compose releases it.
 */
package com.garrorel.pcradio.ui.ads

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.ads.AdProviderKind
import com.garrorel.pcradio.util.AdSdkMemoryGuard
import com.garrorel.pcradio.util.AppLog
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest as YandexAdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

/**
 * Both providers use this height twice: as the Compose height and, through value.toInt(), as the
 * SDK banner height in dp (72.dp gives 72). This keeps the two banners the same size.
 */
val FullScreenPlayerInlineBannerHeight = 72.dp

@Composable
fun FullScreenPlayerInlineBannerAd(
    providerKind: AdProviderKind,
    adUnitId: String,
    widthDp: Int,
    modifier: Modifier = Modifier,
    onAdLoaded: () -> Unit = {},
    onAdFailedToLoad: () -> Unit = {}
) {
    // A blank id composes nothing and fires neither callback, so the caller gets no loaded or
    // failed signal.
    if (adUnitId.isBlank()) return

    // A width of zero or less becomes 1, so the SDK size calls always get a positive width; for
    // example, -5 becomes 1.
    val safeWidthDp = widthDp.coerceAtLeast(1)

    // Пересоздаём баннер при смене провайдера, юнита или ширины.
    key(providerKind, adUnitId, safeWidthDp) {
        when (providerKind) {
            AdProviderKind.ADMOB -> {
                AdMobFullScreenPlayerInlineBannerAd(
                    adUnitId = adUnitId,
                    widthDp = safeWidthDp,
                    modifier = modifier,
                    onAdLoaded = onAdLoaded,
                    onAdFailedToLoad = onAdFailedToLoad
                )
            }
            AdProviderKind.YANDEX -> {
                YandexFullScreenPlayerInlineBannerAd(
                    adUnitId = adUnitId,
                    widthDp = safeWidthDp,
                    modifier = modifier,
                    onAdLoaded = onAdLoaded,
                    onAdFailedToLoad = onAdFailedToLoad
                )
            }
            // Neither callback fires in this branch either.
            AdProviderKind.UNRESOLVED -> {
                // Провайдер не определён — баннер не показываем.
            }
        }
    }
}

@Composable
fun AdMobFullScreenPlayerInlineBannerAd(
    adUnitId: String,
    widthDp: Int,
    modifier: Modifier,
    onAdLoaded: () -> Unit,
    onAdFailedToLoad: () -> Unit
) {
    // The factory runs once per key. The listener therefore keeps the callbacks captured when the
    // view was built, because no update block re-applies them on recomposition.
    AndroidView(
        modifier = modifier
            .fillMaxWidth()
            .height(FullScreenPlayerInlineBannerHeight),
        factory = { factoryContext ->
            // Для AdMob используем inline-adaptive banner именно фиксированной высоты,
            // чтобы блоки Яндекса и AdMob занимали одинаковое место в UI.
            val adSize = AdSize.getInlineAdaptiveBannerAdSize(
                widthDp,
                FullScreenPlayerInlineBannerHeight.value.toInt()
            )

            AdView(factoryContext).apply {
                this.adUnitId = adUnitId
                this.adSize = adSize
                // The listener is attached inside apply, before the load is started in also, so it
                // is in place for the first load event.
                adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        AppLog.d("RS_ADS", "AdMob full-screen player inline banner loaded.")
                        onAdLoaded()
                    }

                    // A click and an open both call suppressReturnAds, each with its own reason
                    // string so the two events can be told apart.
                    override fun onAdClicked() {
                        suppressReturnAds(
                            context = factoryContext,
                            reason = "admob_fullscreen_inline_banner_click"
                        )
                    }

                    override fun onAdOpened() {
                        suppressReturnAds(
                            context = factoryContext,
                            reason = "admob_fullscreen_inline_banner_open"
                        )
                    }

                    // The SDK error code and message are only logged. The caller's callback takes
                    // no arguments.
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        AppLog.w(
                            "RS_ADS",
                            "AdMob full-screen player inline banner failed: " +
                                "code=${loadAdError.code}, ${loadAdError.message}"
                        )
                        onAdFailedToLoad()
                    }
                }
            }.also { adView ->
                try {
                    // The load waits until the initializer runs this block. The memory check is
                    // therefore made at that moment, not when the view is created.
                    AdMobMobileAdsInitializer.runWhenInitialized(context = factoryContext) {
                        if (!AdSdkMemoryGuard.canStartOperation(
                                tag = "RS_ADS",
                                operation = "AdMob full-screen player inline banner load"
                            )
                        ) {
                            // When the guard refuses, the failure callback is posted to the view's
                            // message queue instead of being called inside the initializer block.
                            // No ad request is made in this case.
                            adView.post {
                                onAdFailedToLoad()
                            }
                            return@runWhenInitialized
                        }

                        adView.loadAd(AdRequest.Builder().build())
                    }
                } catch (outOfMemoryError: OutOfMemoryError) {
                    // OutOfMemoryError is caught before the general Throwable branch so that it is
                    // logged with its own message. Both branches end by posting the failure
                    // callback. Only errors thrown during the runWhenInitialized call land here; a
                    // block that runs later is outside this try.
                    AppLog.e(
                        "RS_ADS",
                        "AdMob full-screen player inline banner skipped due to low memory.",
                        outOfMemoryError
                    )
                    adView.post {
                        onAdFailedToLoad()
                    }
                } catch (throwable: Throwable) {
                    AppLog.e(
                        "RS_ADS",
                        "AdMob full-screen player inline banner load failed.",
                        throwable
                    )
                    adView.post {
                        onAdFailedToLoad()
                    }
                }
            }
        },
        onRelease = { releasedView ->
            releasedView.destroy()
        }
    )
}

@Composable
fun YandexFullScreenPlayerInlineBannerAd(
    adUnitId: String,
    widthDp: Int,
    modifier: Modifier,
    onAdLoaded: () -> Unit,
    onAdFailedToLoad: () -> Unit
) {
    // Mirrors the AdMob path: same fixed height, same initializer, guard and posted-failure
    // pattern. The differences are in how size, unit id and events are supplied to the SDK.
    AndroidView(
        modifier = modifier
            .fillMaxWidth()
            .height(FullScreenPlayerInlineBannerHeight),
        factory = { factoryContext ->
            BannerAdView(factoryContext).apply {
                // The Yandex inline size takes the context plus the clamped width and the shared
                // height in dp.
                this.setAdSize(
                    BannerAdSize.inline(
                        factoryContext,
                        widthDp,
                        FullScreenPlayerInlineBannerHeight.value.toInt()
                    )
                )
                // Unlike AdMob, this listener has no open event, so only a click calls
                // suppressReturnAds.
                setBannerAdEventListener(
                    object : BannerAdEventListener {
                        override fun onAdLoaded() {
                            AppLog.d("RS_ADS", "Yandex full-screen player inline banner loaded.")
                            onAdLoaded()
                        }

                        override fun onAdFailedToLoad(error: AdRequestError) {
                            AppLog.w(
                                "RS_ADS",
                                "Yandex full-screen player inline banner failed: " +
                                    error.description
                            )
                            onAdFailedToLoad()
                        }

                        override fun onAdClicked() {
                            suppressReturnAds(
                                context = factoryContext,
                                reason = "yandex_fullscreen_inline_banner_click"
                            )
                        }

                        override fun onImpression(data: ImpressionData?) {
                            // Impression data не используется.
                        }
                    }
                )
            }.also { adView ->
                try {
                    // As with AdMob, loading waits for this SDK's initializer and re-checks memory
                    // when the block runs.
                    YandexMobileAdsInitializer.runWhenInitialized(context = factoryContext) {
                        if (!AdSdkMemoryGuard.canStartOperation(
                                tag = "RS_ADS",
                                operation = "Yandex full-screen player inline banner load"
                            )
                        ) {
                            adView.post {
                                onAdFailedToLoad()
                            }
                            return@runWhenInitialized
                        }

                        // Here the unit id goes into the request builder, not onto the view as in
                        // AdMob.
                        adView.loadAd(YandexAdRequest.Builder(adUnitId).build())
                        // The requested unit id is stored under this tag key only after the guard
                        // allowed the load and loadAd was called. A refused or failed start leaves
                        // the tag unset.
                        adView.setTag(R.id.tag_yandex_banner_request_key, adUnitId)
                    }
                } catch (outOfMemoryError: OutOfMemoryError) {
                    AppLog.e(
                        "RS_ADS",
                        "Yandex full-screen player inline banner skipped due to low memory.",
                        outOfMemoryError
                    )
                    adView.post {
                        onAdFailedToLoad()
                    }
                } catch (throwable: Throwable) {
                    // Any other Throwable from the initializer call is logged and reported as a
                    // posted failure, just as in the AdMob version.
                    AppLog.e(
                        "RS_ADS",
                        "Yandex full-screen player inline banner load failed.",
                        throwable
                    )
                    adView.post {
                        onAdFailedToLoad()
                    }
                }
            }
        },
        onRelease = { releasedView ->
            releasedView.destroy()
        }
    )
}
