/*
 * Shows banner ads in Compose through whichever of two ad SDKs LocalAdProviderKind selects, in
 * three shapes: a full-width adaptive banner, an inline banner with a maximum height, and a fixed
 * 300x250 medium rectangle. Each public entry point keys a provider-specific composable on
 * provider, unit id and stack generation, so a change to any of them builds a new SDK view with
 * fresh request state. The provider composables keep the view, lifecycle-resumed flag, loaded and
 * loading flags and request and failure timestamps in remembered state. Their AndroidView update
 * pass decides whether to load: it waits for inline measurement, visibility and a resumed
 * lifecycle, skips a request key already tagged as loaded or loading, and honours failure and
 * rapid-repeat cooldowns. It then tags the view and defers the load to the SDK initializer, whose
 * load helpers check everything again before calling loadAd.
 */
package com.garrorel.pcradio.ui.ads

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.view.View
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.ads.AdProviderKind
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.util.AdSdkMemoryGuard
import com.garrorel.pcradio.util.AppLog
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

/**
 * Full-width adaptive banner. With reserveSpace it always takes up the reserved height, even when
 * hidden, when the unit id is blank or when the provider is UNRESOLVED. This lets the surrounding
 * layout keep its height whether or not an ad ever appears. Unlike the inline and medium-rectangle
 * variants, it does not read LocalAdsEnabled or LocalFullScreenBannerAdsEnabled.
 */
@Composable
fun AdaptiveBannerAd(
    adUnitId: String,
    modifier: Modifier = Modifier,
    visible: Boolean = true,
    reserveSpace: Boolean = false,
    onAdLoaded: () -> Unit = {},
    onAdFailedToLoad: () -> Unit = {},
) {
    // Composes nothing only when the banner would show nothing and no space is requested. For
    // example, visible=false with reserveSpace=true still continues, keeps the reserved height and
    // passes visible=false down, so the SDK view stays but makes no loads.
    if ((!visible || adUnitId.isBlank()) && !reserveSpace) return
    val context = LocalContext.current
    val providerKind = LocalAdProviderKind.current
    val generation = LocalAdStackGeneration.current
    val density = LocalDensity.current
    BoxWithConstraints(modifier = modifier) {
        // A zero maxWidth falls back to the configured screen width. For example, maxWidth 0 with
        // screenWidthDp 411 gives 411f, which is later truncated to 411 for the SDK sizes.
        val widthDp = maxWidth.value.takeIf { it > 0f } ?: LocalConfiguration.current.screenWidthDp.toFloat()
        val reservedHeightDp = if (reserveSpace) {
            // Recomputed only when context, provider, width or density changes, because resolving
            // the height builds SDK ad sizes.
            remember(context, providerKind, widthDp, density) {
                resolveReservedAdaptiveBannerHeightDp(context, providerKind, widthDp.toInt(), density)
            }
        } else {
            0.dp
        }
        // Only the reserveSpace case fixes the height. Otherwise the box wraps whatever height the
        // provider composable gives the banner.
        Box(
            modifier = if (reserveSpace) {
                Modifier
                    .fillMaxWidth()
                    .height(reservedHeightDp)
            } else {
                Modifier.fillMaxWidth()
            },
            contentAlignment = Alignment.TopCenter,
        ) {
            // A blank unit id with reserveSpace leaves an empty box of the reserved height.
            if (adUnitId.isNotBlank()) {
                // Changing provider, unit id or generation disposes the old subtree, which
                // releases the old view through onRelease, and starts again with a new factory
                // view and cleared request state.
                key(providerKind, adUnitId, generation) {
                    when (providerKind) {
                        AdProviderKind.YANDEX -> YandexAdaptiveBannerAd(
                            context = context,
                            adUnitId = adUnitId,
                            widthDp = widthDp.toInt(),
                            visible = visible,
                            onAdLoaded = onAdLoaded,
                            onAdFailedToLoad = onAdFailedToLoad,
                        )
                        AdProviderKind.ADMOB -> AdMobAdaptiveBannerAd(
                            context = context,
                            adUnitId = adUnitId,
                            widthDp = widthDp.toInt(),
                            visible = visible,
                            onAdLoaded = onAdLoaded,
                            onAdFailedToLoad = onAdFailedToLoad,
                        )
                        // Nothing is drawn, but any reserved height from the outer box remains.
                        AdProviderKind.UNRESOLVED -> Unit
                    }
                }
            }
        }
    }
}

/**
 * Inline banner whose width and maximum height are given by the caller instead of measured here.
 * It is composed only when the unit id is set and both ad-enable locals are true. Width and
 * maximum height are part of the key, so resizing the slot builds a new view and a new ad size
 * instead of reusing the request tagged on the old view.
 */
@Composable
fun InlineAdaptiveBannerAd(
    adUnitId: String,
    widthDp: Int,
    inlineMaxHeightDp: Int,
    visible: Boolean,
    onAdLoaded: () -> Unit,
    onAdFailedToLoad: () -> Unit,
) {
    if (
        adUnitId.isBlank() ||
        !LocalAdsEnabled.current ||
        !LocalFullScreenBannerAdsEnabled.current
    ) {
        return
    }
    val context = LocalContext.current
    val providerKind = LocalAdProviderKind.current
    val generation = LocalAdStackGeneration.current
    key(providerKind, adUnitId, generation, widthDp, inlineMaxHeightDp) {
        when (providerKind) {
            AdProviderKind.YANDEX -> YandexAdaptiveBannerAd(
                context = context,
                adUnitId = adUnitId,
                widthDp = widthDp,
                visible = visible,
                onAdLoaded = onAdLoaded,
                onAdFailedToLoad = onAdFailedToLoad,
                inlineMaxHeightDp = inlineMaxHeightDp,
            )
            AdProviderKind.ADMOB -> AdMobAdaptiveBannerAd(
                context = context,
                adUnitId = adUnitId,
                widthDp = widthDp,
                visible = visible,
                onAdLoaded = onAdLoaded,
                onAdFailedToLoad = onAdFailedToLoad,
                inlineMaxHeightDp = inlineMaxHeightDp,
            )
            AdProviderKind.UNRESOLVED -> Unit
        }
    }
}

/**
 * Fixed 300x250 banner, drawn only when ads and full-screen banner ads are enabled, the unit id is
 * set, the provider is resolved and at least 300dp of width is available. paddingDp adds vertical
 * space around the ad inside its 300dp column.
 */
@Composable
fun MediumRectangleBannerAd(
    adUnitId: String,
    visible: Boolean = true,
    paddingDp: Dp = AppSpacingTokens.section * 1.5f,
    onAdLoaded: () -> Unit = {},
    onAdFailedToLoad: () -> Unit = {},
) {
    if (adUnitId.isBlank() || !LocalAdsEnabled.current || !LocalFullScreenBannerAdsEnabled.current) return
    val providerKind = LocalAdProviderKind.current
    if (providerKind == AdProviderKind.UNRESOLVED) return
    val context = LocalContext.current
    val generation = LocalAdStackGeneration.current
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("history_banner_slot"),
        contentAlignment = Alignment.TopCenter,
    ) {
        // A slot narrower than 300dp, for example 280dp, composes nothing at all instead of a
        // clipped rectangle.
        if (maxWidth >= 300.dp) {
            key(providerKind, adUnitId, generation) {
                when (providerKind) {
                    AdProviderKind.YANDEX -> YandexAdaptiveBannerAd(
                        context = context,
                        adUnitId = adUnitId,
                        widthDp = 300,
                        visible = visible,
                        onAdLoaded = onAdLoaded,
                        onAdFailedToLoad = onAdFailedToLoad,
                        isMediumRectangle = true,
                        paddingDp = paddingDp,
                    )
                    AdProviderKind.ADMOB -> AdMobAdaptiveBannerAd(
                        context = context,
                        adUnitId = adUnitId,
                        widthDp = 300,
                        visible = visible,
                        onAdLoaded = onAdLoaded,
                        onAdFailedToLoad = onAdFailedToLoad,
                        isMediumRectangle = true,
                        paddingDp = paddingDp,
                    )
                    AdProviderKind.UNRESOLVED -> Unit
                }
            }
        }
    }
}

/**
 * Yandex banner for all three shapes. An inlineMaxHeightDp value selects the inline shape and
 * takes priority over isMediumRectangle; otherwise the shape is a sticky banner. On pause this
 * composable only blocks new loads and does not pause the view, because the only calls made on
 * this view outside loading are destroy, visibility and focus.
 */
@Composable
private fun YandexAdaptiveBannerAd(
    context: Context,
    adUnitId: String,
    widthDp: Int,
    visible: Boolean,
    onAdLoaded: () -> Unit,
    onAdFailedToLoad: () -> Unit,
    isMediumRectangle: Boolean = false,
    inlineMaxHeightDp: Int? = null,
    paddingDp: Dp = AppSpacingTokens.section * 1.5f,
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // Starts from the lifecycle's current state so a banner composed while already resumed can
    // load on its first update pass. The observer below keeps it current afterwards.
    val resumed = remember(lifecycleOwner) {
        androidx.compose.runtime.mutableStateOf(
            lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        )
    }
    // The deferred load lambda reads this instead of a captured visible, so a banner hidden before
    // the SDK finishes initialising is not loaded.
    val visibleState = androidx.compose.runtime.rememberUpdatedState(visible)
    // Lets the lifecycle observer and the deferred loader reach the live view. The loader compares
    // identity against it to drop loads for a view that has since been replaced or released.
    val viewState = remember { androidx.compose.runtime.mutableStateOf<BannerAdView?>(null) }
    // adLoaded and isLoadingAd together tell the update pass whether a tagged request still needs
    // action. Both false means the last attempt ended without a creative.
    val adLoaded = remember { androidx.compose.runtime.mutableStateOf(false) }
    val measuredSize = remember { androidx.compose.runtime.mutableStateOf(IntSize.Zero) }
    val isLoadingAd = remember { androidx.compose.runtime.mutableStateOf(false) }
    // A value of 0 means never. Timestamps use elapsedRealtime, so wall-clock changes do not
    // shorten or stretch the cooldowns.
    val lastRequestAt = remember { androidx.compose.runtime.mutableStateOf(0L) }
    val lastFailureAt = remember { androidx.compose.runtime.mutableStateOf(0L) }
    // Re-registered when the lifecycle owner changes. ON_DESTROY destroys the view and clears
    // viewState so later deferred loads see a stale view and return.
    DisposableEffect(lifecycleOwner) {
        val observer = androidx.lifecycle.LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    resumed.value = true
                    AppLog.d("RS_ADS", "Yandex banner lifecycle resumed; loads are enabled.")
                }
                Lifecycle.Event.ON_PAUSE,
                Lifecycle.Event.ON_STOP,
                -> {
                    resumed.value = false
                    AppLog.d("RS_ADS", "Yandex banner lifecycle paused; loads are disabled.")
                }
                Lifecycle.Event.ON_DESTROY -> {
                    viewState.value?.destroy()
                    viewState.value = null
                }
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    val density = androidx.compose.ui.platform.LocalDensity.current
    // The order matters: inline beats medium rectangle, which beats sticky. Sticky width is forced
    // to at least 1, so widthDp 0 asks for a 1dp-wide size.
    val adSize = remember(context, widthDp, isMediumRectangle, inlineMaxHeightDp) {
        when {
            inlineMaxHeightDp != null -> BannerAdSize.inline(context, widthDp, inlineMaxHeightDp)
            isMediumRectangle -> BannerAdSize.fixed(context, 300, 250)
            else -> BannerAdSize.sticky(context, widthDp.coerceAtLeast(1))
        }
    }
    // For inline, the SDK's pixel height for the chosen size is converted to dp. The medium
    // rectangle is fixed at 250dp. Sticky passes 0 as the AdMob height and the computed Yandex
    // sticky pixel height to the shared provider-aware helper.
    val reservedHeightDp = remember(context, widthDp, density, isMediumRectangle, inlineMaxHeightDp) {
        if (inlineMaxHeightDp != null) {
            with(density) { adSize.getHeightInPixels(context).toDp() }
        } else if (isMediumRectangle) {
            250.dp
        } else {
            resolveProviderAwareBannerHeightDp(
                AdProviderKind.YANDEX,
                0,
                resolveYandexStickyBannerHeightPx(context, widthDp),
                density,
            )
        }
    }
    // For inline, this outer box is what reports its size into measuredSize. For the medium
    // rectangle, it is a 300dp column with vertical padding around a 250dp area that clips the
    // view. The sticky case adds no constraints here.
    Box(
        modifier = when {
            inlineMaxHeightDp != null -> Modifier
                .fillMaxWidth()
                .height(inlineMaxHeightDp.dp)
                .onSizeChanged { measuredSize.value = it }
            isMediumRectangle -> Modifier
                .width(300.dp)
                .padding(vertical = paddingDp)
                .height(reservedHeightDp)
                .clipToBounds()
            else -> Modifier
        },
        contentAlignment = if (inlineMaxHeightDp != null) Alignment.TopCenter else Alignment.TopStart,
    ) {
        // The factory runs once per key. Its listener writes the shared flags that the update pass
        // reads. Because update reads measuredSize, resumed, adLoaded and isLoadingAd as snapshot
        // state, changes to them run update again, which is how a measured inline slot or a
        // resumed screen leads to a load.
        AndroidView(
            factory = { factoryContext ->
                BannerAdView(factoryContext).apply {
                    disableAdTvRemoteFocus()
                    setAdSize(adSize)
                    setBannerAdEventListener(object : BannerAdEventListener {
                        override fun onAdLoaded() {
                            isLoadingAd.value = false
                            adLoaded.value = true
                            onAdLoaded.invoke()
                        }

                        override fun onAdFailedToLoad(error: AdRequestError) {
                            // Removing the tag after a failure makes the next update pass treat
                            // the slot as a new request, subject to the failure cooldown recorded
                            // just below.
                            setTag(R.id.tag_yandex_banner_request_key, null)
                            isLoadingAd.value = false
                            adLoaded.value = false
                            lastFailureAt.value = SystemClock.elapsedRealtime()
                            onAdFailedToLoad.invoke()
                        }

                        override fun onAdClicked() = Unit

                        override fun onImpression(impressionData: ImpressionData?) = Unit
                    })
                    // Published at creation so the lifecycle observer can destroy the view even
                    // before the first update pass.
                    viewState.value = this
                }
            },
            modifier = when {
                inlineMaxHeightDp != null -> Modifier
                    .fillMaxWidth()
                    .height(inlineMaxHeightDp.dp)
                // requiredSize keeps the view at exactly 300x250dp regardless of the parent's
                // constraints; the outer box clips any overflow.
                isMediumRectangle -> Modifier.requiredSize(300.dp, 250.dp)
                else -> Modifier
                    .fillMaxWidth()
                    .height(reservedHeightDp)
            },
            onRelease = { view ->
                view.destroy()
                if (viewState.value === view) viewState.value = null
            },
            update = { view ->
                viewState.value = view
                view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
                // Inline slots wait until the container has been measured.
                if (
                    inlineMaxHeightDp != null &&
                    !isInlineBannerLayoutReady(
                        measuredSize.value.width,
                        measuredSize.value.height,
                        with(density) { widthDp.dp.roundToPx() },
                        with(density) { inlineMaxHeightDp.dp.roundToPx() },
                    )
                ) {
                    // The inline slot waits until isInlineBannerLayoutReady accepts the measured
                    // container size against the expected width and maximum height in pixels. The
                    // size callback then runs this pass again.
                    return@AndroidView
                }
                view.disableAdTvRemoteFocus()
                if (!visible) {
                    // A hidden banner keeps its view and any creative, just INVISIBLE, and makes
                    // no load.
                    AppLog.d("RS_ADS", "Yandex banner inactive; hidden loads disabled without destroying view.")
                    return@AndroidView
                }
                if (!resumed.value) return@AndroidView
                val requestKey = YandexBannerRequestKey(
                    adUnitId,
                    widthDp.coerceAtLeast(1),
                    isMediumRectangle,
                )
                if (view.getTag(R.id.tag_yandex_banner_request_key) == requestKey) {
                    // The tag holds the key of the request last started on this view. A matching
                    // key means the same unit, clamped width and shape. For example, unit U at
                    // 360dp non-rectangle with adLoaded true returns at once.
                    when {
                        adLoaded.value || isLoadingAd.value -> {
                            AppLog.d(
                                "RS_ADS",
                                "Yandex banner active with existing request; no reload.",
                            )
                            return@AndroidView
                        }
                        else -> {
                            // Same key but neither loaded nor loading means the earlier attempt
                            // ended without a creative. Clearing the tag lets the code fall
                            // through to the cooldown checks.
                            AppLog.d("RS_ADS", "Yandex banner active without loaded creative; requesting again.")
                            view.setTag(R.id.tag_yandex_banner_request_key, null)
                        }
                    }
                }
                val now = SystemClock.elapsedRealtime()
                if (
                    lastFailureAt.value > 0L &&
                    now - lastFailureAt.value < YANDEX_BANNER_RETRY_COOLDOWN_MS
                ) {
                    // Example: a failure at 100000 ms and now 130000 ms gives 30000, which is less
                    // than 60000, so this pass does nothing. From 160000 ms a later update pass
                    // may request again.
                    AppLog.d("RS_ADS", "Yandex banner retry skipped while failure cooldown is active.")
                    return@AndroidView
                }
                if (
                    lastRequestAt.value > 0L &&
                    now - lastRequestAt.value < YANDEX_BANNER_SAME_REQUEST_COOLDOWN_MS
                ) {
                    // Any request in the last 15 s blocks another, even one with a different key,
                    // which damps bursts of update passes.
                    AppLog.d("RS_ADS", "Yandex banner request skipped to avoid duplicate rapid loads.")
                    return@AndroidView
                }
                view.setTag(R.id.tag_yandex_banner_request_key, requestKey)
                lastRequestAt.value = now
                isLoadingAd.value = true
                val requested = YandexMobileAdsInitializer.runWhenInitialized(context) {
                    // The tag, timestamp and loading flag are set before deferring, so update
                    // passes that run while the SDK initialises see a request in progress and do
                    // not queue another.
                    loadYandexBanner(
                        view = view,
                        lifecycleOwner = lifecycleOwner,
                        adSize = adSize,
                        requestKey = requestKey,
                        inlineMaxHeightDp = inlineMaxHeightDp,
                        adUnitId = adUnitId,
                        viewState = viewState,
                        visibleState = visibleState,
                        isLoadingAd = isLoadingAd,
                        measuredSize = measuredSize,
                        adLoaded = adLoaded,
                    )
                }
                if (!requested) {
                    // When the initializer did not accept the work, the tag and loading flag are
                    // rolled back so a later pass can try again. lastRequestAt stays set, so the
                    // 15 s window still applies.
                    view.setTag(R.id.tag_yandex_banner_request_key, null)
                    isLoadingAd.value = false
                }
            },
        )
    }
}

/**
 * Runs when the Yandex SDK is ready, possibly well after the update pass that queued it, so it
 * checks view identity, visibility, lifecycle and memory again. Every exit after the identity
 * check either starts loadAd or clears the tag and loading flag.
 */
private fun loadYandexBanner(
    view: BannerAdView,
    lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    adSize: BannerAdSize,
    requestKey: YandexBannerRequestKey,
    inlineMaxHeightDp: Int?,
    adUnitId: String,
    viewState: androidx.compose.runtime.MutableState<BannerAdView?>,
    visibleState: androidx.compose.runtime.State<Boolean>,
    isLoadingAd: androidx.compose.runtime.MutableState<Boolean>,
    measuredSize: androidx.compose.runtime.State<IntSize>,
    adLoaded: androidx.compose.runtime.MutableState<Boolean>,
) {
    try {
        // A replaced or released view is left untouched, including its tag and flags.
        if (viewState.value !== view) return
        // Reads the current visibility and lifecycle state rather than values captured when the
        // load was queued.
        if (!visibleState.value || !lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            view.setTag(R.id.tag_yandex_banner_request_key, null)
            isLoadingAd.value = false
            return
        }
        // When the memory guard declines, the slot is rolled back like a hidden banner and the
        // next update pass may try again.
        if (!AdSdkMemoryGuard.canStartOperation("RS_ADS", "Yandex banner ad load")) {
            view.setTag(R.id.tag_yandex_banner_request_key, null)
            isLoadingAd.value = false
            return
        }
        // The size is applied again because it may differ from the one set in the factory if the
        // remembered size was recomputed.
        view.setAdSize(adSize)
        AppLog.d(
            "RS_ADS",
            "Requesting Yandex banner ad: widthDp=${requestKey.widthDp} mrec=${requestKey.isMediumRectangle} inlineMaxHeightDp=$inlineMaxHeightDp containerPx=${measuredSize.value.width}x${measuredSize.value.height} viewPx=${view.width}x${view.height}.",
        )
        // isLoadingAd is already true from the update pass; only the loaded flag is reset before
        // the new request.
        adLoaded.value = false
        view.loadAd(com.yandex.mobile.ads.common.AdRequest.Builder(adUnitId).build())
    } catch (error: OutOfMemoryError) {
        // Out-of-memory is caught separately so it is logged as a skipped load; both catch
        // branches leave the same reset state.
        view.setTag(R.id.tag_yandex_banner_request_key, null)
        adLoaded.value = false
        isLoadingAd.value = false
        AppLog.e("RS_ADS", "Yandex banner ad load skipped due to low memory.", error)
    } catch (error: Throwable) {
        AppLog.e("RS_ADS", "Yandex banner ad load failed.", error)
        view.setTag(R.id.tag_yandex_banner_request_key, null)
        adLoaded.value = false
        isLoadingAd.value = false
    }
}

/**
 * AdMob counterpart of the Yandex banner with the same request and cooldown flow. In addition, it
 * pauses and resumes the view with lifecycle and visibility, chooses the failure cooldown from the
 * error code, and destroys the view when this composable leaves composition.
 */
@Composable
private fun AdMobAdaptiveBannerAd(
    context: Context,
    adUnitId: String,
    widthDp: Int,
    visible: Boolean,
    onAdLoaded: () -> Unit,
    onAdFailedToLoad: () -> Unit,
    isMediumRectangle: Boolean = false,
    inlineMaxHeightDp: Int? = null,
    paddingDp: Dp = AppSpacingTokens.section * 1.5f,
) {
    // Inline uses an inline adaptive size with the caller's maximum height; the medium rectangle
    // uses the standard 300x250 size; anything else goes through resolveAdaptiveBannerAdSize.
    val adSize = remember(context, widthDp, isMediumRectangle, inlineMaxHeightDp) {
        when {
            inlineMaxHeightDp != null -> AdSize.getInlineAdaptiveBannerAdSize(widthDp, inlineMaxHeightDp)
            isMediumRectangle -> AdSize.MEDIUM_RECTANGLE
            else -> resolveAdaptiveBannerAdSize(context, widthDp, Build.VERSION.SDK_INT)
        }
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    val resumed = remember(lifecycleOwner) {
        androidx.compose.runtime.mutableStateOf(
            lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        )
    }
    val visibleState = androidx.compose.runtime.rememberUpdatedState(visible)
    val viewState = remember { androidx.compose.runtime.mutableStateOf<AdView?>(null) }
    val adLoaded = remember { androidx.compose.runtime.mutableStateOf(false) }
    val measuredSize = remember { androidx.compose.runtime.mutableStateOf(IntSize.Zero) }
    val isLoadingAd = remember { androidx.compose.runtime.mutableStateOf(false) }
    val lastRequestAt = remember { androidx.compose.runtime.mutableStateOf(0L) }
    val lastFailureAt = remember { androidx.compose.runtime.mutableStateOf(0L) }
    // Cooldown after the last failure; depends on the failure's error code.
    val failureCooldownMs = remember { androidx.compose.runtime.mutableStateOf(0L) }
    // The view resumes only if the banner is visible, so a hidden banner stays paused across a
    // lifecycle resume. Pause and stop both pause the view and block loads.
    DisposableEffect(lifecycleOwner) {
        val observer = androidx.lifecycle.LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    resumed.value = true
                    if (visibleState.value) viewState.value?.resume()
                    AppLog.d("RS_ADS", "AdMob banner lifecycle resumed; sdk refresh enabled.")
                }
                Lifecycle.Event.ON_PAUSE,
                Lifecycle.Event.ON_STOP,
                -> {
                    resumed.value = false
                    viewState.value?.pause()
                    AppLog.d("RS_ADS", "AdMob banner lifecycle paused; sdk refresh disabled.")
                }
                Lifecycle.Event.ON_DESTROY -> {
                    viewState.value?.destroy()
                    viewState.value = null
                }
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Disposal also destroys the view and clears viewState, so a deferred load for it returns
        // at the identity check.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            viewState.value?.destroy()
            viewState.value = null
        }
    }
    val density = LocalDensity.current
    // On API 23 and below, a non-positive size height is replaced by 100 before the value goes to
    // the provider-aware helper, matching the 100 maximum height used for those versions in
    // resolveAdaptiveBannerAdSize.
    val reservedHeightDp = remember(adSize, density) {
        val resolvedHeightPx = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && adSize.height <= 0) {
            100
        } else {
            adSize.height
        }
        resolveProviderAwareBannerHeightDp(
            AdProviderKind.ADMOB,
            resolvedHeightPx,
            0,
            density,
        )
    }
    Box(
        modifier = when {
            inlineMaxHeightDp != null -> Modifier
                .fillMaxWidth()
                .height(inlineMaxHeightDp.dp)
            isMediumRectangle -> Modifier
                .width(300.dp)
                .padding(vertical = paddingDp)
                .height(reservedHeightDp)
                .clipToBounds()
            else -> Modifier
        },
        contentAlignment = if (inlineMaxHeightDp != null) Alignment.TopCenter else Alignment.TopStart,
    ) {
        AndroidView(
            factory = { factoryContext ->
                AdView(factoryContext).apply {
                    // The unit id is assigned once here; the request key in update compares
                    // against this same id.
                    disableAdTvRemoteFocus()
                    this.adUnitId = adUnitId
                    adListener = object : AdListener() {
                        override fun onAdLoaded() {
                            isLoadingAd.value = false
                            adLoaded.value = true
                            onAdLoaded.invoke()
                        }

                        override fun onAdFailedToLoad(error: LoadAdError) {
                            setTag(R.id.tag_admob_banner_request_key, null)
                            isLoadingAd.value = false
                            adLoaded.value = false
                            lastFailureAt.value = SystemClock.elapsedRealtime()
                            // The cooldown for the next retry is chosen from this error's code and
                            // read by the failure check in update.
                            failureCooldownMs.value = resolveAdMobBannerRetryCooldownMs(error)
                            onAdFailedToLoad.invoke()
                        }
                    }
                    viewState.value = this
                }
            },
            modifier = when {
                // Here the size callback is on the AndroidView itself, while the Yandex banner
                // measures its outer box.
                inlineMaxHeightDp != null -> Modifier
                    .fillMaxWidth()
                    .height(inlineMaxHeightDp.dp)
                    .onSizeChanged { measuredSize.value = it }
                isMediumRectangle -> Modifier.requiredSize(300.dp, 250.dp)
                else -> Modifier
                    .fillMaxWidth()
                    .height(reservedHeightDp)
            },
            onRelease = { view ->
                view.pause()
                view.destroy()
                if (viewState.value === view) viewState.value = null
            },
            update = { view ->
                viewState.value = view
                // Inline slots wait until the view has been measured.
                if (
                    inlineMaxHeightDp != null &&
                    !isInlineBannerLayoutReady(
                        measuredSize.value.width,
                        measuredSize.value.height,
                        with(density) { widthDp.dp.roundToPx() },
                        with(density) { inlineMaxHeightDp.dp.roundToPx() },
                    )
                ) {
                    // Waits for the measured inline view to match the expected pixel size before
                    // touching visibility or loading.
                    return@AndroidView
                }
                view.disableAdTvRemoteFocus()
                view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
                if (!visible) {
                    // A hidden banner is paused so the SDK stops refreshing, but the view and its
                    // creative are kept.
                    view.pause()
                    AppLog.d("RS_ADS", "AdMob banner inactive; sdk refresh paused without destroying view.")
                    return@AndroidView
                }
                if (!resumed.value) return@AndroidView
                view.resume()
                val requestKey = AdMobBannerRequestKey(
                    adUnitId,
                    widthDp.coerceAtLeast(1),
                    adSize.height,
                )
                if (view.getTag(R.id.tag_admob_banner_request_key) == requestKey) {
                    // The key includes the size's height instead of a shape flag, so a medium
                    // rectangle and an inline size of equal width produce different keys.
                    when {
                        adLoaded.value || isLoadingAd.value -> {
                            AppLog.d(
                                "RS_ADS",
                                "AdMob banner active with existing request; no reload.",
                            )
                            return@AndroidView
                        }
                        else -> {
                            AppLog.d("RS_ADS", "AdMob banner active without loaded creative; requesting again.")
                            view.setTag(R.id.tag_admob_banner_request_key, null)
                        }
                    }
                }
                val now = SystemClock.elapsedRealtime()
                if (
                    lastFailureAt.value > 0L &&
                    now - lastFailureAt.value < failureCooldownMs.value
                ) {
                    // The window depends on the last failure. For example, a no-fill error at 0 s
                    // blocks retries until 120 s, and any other error blocks them until 60 s.
                    AppLog.d("RS_ADS", "AdMob banner retry skipped while failure cooldown is active.")
                    return@AndroidView
                }
                if (
                    lastRequestAt.value > 0L &&
                    now - lastRequestAt.value < ADMOB_BANNER_SAME_REQUEST_COOLDOWN_MS
                ) {
                    // Any request within the last 15 s blocks another, as in the Yandex path.
                    AppLog.d("RS_ADS", "AdMob banner request skipped to avoid duplicate rapid loads.")
                    return@AndroidView
                }
                view.setTag(R.id.tag_admob_banner_request_key, requestKey)
                lastRequestAt.value = now
                isLoadingAd.value = true
                val requested = AdMobMobileAdsInitializer.runWhenInitialized(context) {
                    // Deferred until the AdMob SDK is ready, with the same optimistic tag and
                    // loading flag as the Yandex path.
                    loadAdMobBanner(
                        view = view,
                        lifecycleOwner = lifecycleOwner,
                        adSize = adSize,
                        widthDp = widthDp,
                        inlineMaxHeightDp = inlineMaxHeightDp,
                        viewState = viewState,
                        visibleState = visibleState,
                        isLoadingAd = isLoadingAd,
                        measuredSize = measuredSize,
                        adLoaded = adLoaded,
                    )
                }
                if (!requested) {
                    // A refused deferral rolls back the tag and loading flag so a later update
                    // pass can request again.
                    view.setTag(R.id.tag_admob_banner_request_key, null)
                    isLoadingAd.value = false
                }
            },
        )
    }
}

/**
 * Runs when the AdMob SDK is ready. It checks view identity, visibility, lifecycle and memory
 * again, and clears the tag and loading flag on every exit that follows the identity check without
 * starting a load.
 */
private fun loadAdMobBanner(
    view: AdView,
    lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    adSize: AdSize,
    widthDp: Int,
    inlineMaxHeightDp: Int?,
    viewState: androidx.compose.runtime.MutableState<AdView?>,
    visibleState: androidx.compose.runtime.State<Boolean>,
    isLoadingAd: androidx.compose.runtime.MutableState<Boolean>,
    measuredSize: androidx.compose.runtime.State<IntSize>,
    adLoaded: androidx.compose.runtime.MutableState<Boolean>,
) {
    try {
        // A replaced or released view is left untouched.
        if (viewState.value !== view) return
        // Reads the latest visibility and lifecycle state rather than values from when the load
        // was queued.
        if (!visibleState.value || !lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            view.setTag(R.id.tag_admob_banner_request_key, null)
            isLoadingAd.value = false
            return
        }
        // When the memory guard declines, the slot is rolled back so a later update pass may
        // retry.
        if (!AdSdkMemoryGuard.canStartOperation("RS_ADS", "AdMob banner ad load")) {
            view.setTag(R.id.tag_admob_banner_request_key, null)
            isLoadingAd.value = false
            return
        }
        // The size is assigned only when it differs, because AdView accepts its ad size only once.
        if (view.adSize != adSize) view.adSize = adSize
        AppLog.d(
            "RS_ADS",
            "Requesting AdMob banner ad: widthDp=$widthDp heightDp=${adSize.height}, inlineMaxHeightDp=$inlineMaxHeightDp, measuredPx=${measuredSize.value.width}x${measuredSize.value.height}, viewPx=${view.width}x${view.height}.",
        )
        adLoaded.value = false
        // Sets the loading flag again, so it is still true if something cleared it between
        // queueing and this load.
        isLoadingAd.value = true
        view.loadAd(AdRequest.Builder().build())
    } catch (error: OutOfMemoryError) {
        // Out-of-memory is logged separately; both catch branches reset the tag and both flags the
        // same way.
        view.setTag(R.id.tag_admob_banner_request_key, null)
        adLoaded.value = false
        isLoadingAd.value = false
        AppLog.e("RS_ADS", "AdMob banner ad load skipped due to low memory.", error)
    } catch (error: Throwable) {
        view.setTag(R.id.tag_admob_banner_request_key, null)
        adLoaded.value = false
        isLoadingAd.value = false
        AppLog.e("RS_ADS", "AdMob banner ad load failed.", error)
    }
}

/**
 * Retry waits after a failed AdMob load: 60 s in general, and 120 s for no-fill.
 */
private const val ADMOB_BANNER_RETRY_COOLDOWN_MS = 60_000L
private const val ADMOB_BANNER_NO_FILL_RETRY_COOLDOWN_MS = 120_000L
/**
 * Minimum gap between any two requests from one view, regardless of outcome.
 */
private const val ADMOB_BANNER_SAME_REQUEST_COOLDOWN_MS = 15_000L
/**
 * The Yandex path uses one fixed failure cooldown, whatever the error.
 */
private const val YANDEX_BANNER_RETRY_COOLDOWN_MS = 60_000L
private const val YANDEX_BANNER_SAME_REQUEST_COOLDOWN_MS = 15_000L

/**
 * Example: an error whose code equals ERROR_CODE_NO_FILL gives 120000, and any other code gives
 * 60000.
 */
internal fun resolveAdMobBannerRetryCooldownMs(error: LoadAdError): Long {
    return if (error.code == AdRequest.ERROR_CODE_NO_FILL) {
        ADMOB_BANNER_NO_FILL_RETRY_COOLDOWN_MS
    } else {
        ADMOB_BANNER_RETRY_COOLDOWN_MS
    }
}

/**
 * On API 23 (M) and below, uses an inline adaptive size with a maximum height of 100; newer
 * versions get the anchored adaptive size for the current orientation. Width is clamped to at
 * least 1 in both branches, so widthDp 0 asks for a width of 1.
 */
internal fun resolveAdaptiveBannerAdSize(
    context: Context,
    widthDp: Int,
    sdkInt: Int = Build.VERSION.SDK_INT,
): AdSize = when {
    sdkInt <= Build.VERSION_CODES.M -> {
        val safeWidthDp = widthDp.coerceAtLeast(1)
        AdSize.getInlineAdaptiveBannerAdSize(safeWidthDp, 100)
    }
    else -> AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, widthDp.coerceAtLeast(1))
}

/**
 * Computes the reserved height before any view exists. It builds the AdMob adaptive size and the
 * Yandex sticky pixel height for the same width and passes both, with the provider, to
 * resolveReservedProviderAwareBannerHeightDp. This is the same pair of inputs each provider
 * composable uses for its own sticky height.
 */
internal fun resolveReservedAdaptiveBannerHeightDp(
    context: Context,
    providerKind: AdProviderKind,
    widthDp: Int,
    density: Density,
): Dp {
    val adSize = resolveAdaptiveBannerAdSize(context, widthDp, Build.VERSION.SDK_INT)
    // Uses the same substitution of 100 for a non-positive height on API 23 and below as the AdMob
    // banner does, so the reserved height matches the banner's own height.
    val resolvedHeightPx = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && adSize.height <= 0) {
        100
    } else {
        adSize.height
    }
    return resolveReservedProviderAwareBannerHeightDp(
        providerKind,
        resolvedHeightPx,
        resolveYandexStickyBannerHeightPx(context, widthDp),
        density,
    )
}
