/*
 * Computes the vertical space a banner takes for the active ad provider. AdMob heights arrive in
 * dp and Yandex heights in pixels, which are converted with the given density. An unresolved
 * provider yields 0 for the visible height. The reserved variant instead keeps the larger of both
 * providers' heights, so space is held before the provider is known. Sticky Yandex heights come
 * from the Yandex SDK.
 */
package com.garrorel.pcradio.ui.ads

import android.content.Context
import android.os.Build
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.domain.ads.AdProviderKind
import com.yandex.mobile.ads.banner.BannerAdSize

/**
 * Applied only to non-zero AdMob heights on API 23 and below.
 */
private val LegacyAndroidBannerMinHeight = 100.dp

internal fun resolveProviderAwareBannerHeightDp(
    providerKind: AdProviderKind,
    admobHeightDp: Int,
    yandexHeightPx: Int,
    density: Density,
    sdkInt: Int = Build.VERSION.SDK_INT,
): Dp {
    // For example, 150 px at density 3 converts to 50 dp.
    val yandexHeightDp = with(density) { yandexHeightPx.toDp() }
    val admobHeightDpResolved = admobHeightDp.dp
    val resolvedHeight = when (providerKind) {
        AdProviderKind.ADMOB -> admobHeightDpResolved
        AdProviderKind.YANDEX -> yandexHeightDp
        AdProviderKind.UNRESOLVED -> 0.dp
    }

    // Older Android versions get a taller minimum for non-empty AdMob banners.
    return if (
        providerKind == AdProviderKind.ADMOB &&
        resolvedHeight != 0.dp &&
        sdkInt <= 23 &&
        resolvedHeight < LegacyAndroidBannerMinHeight
    ) {
        // For example, 50 dp on API 23 becomes 100 dp, while 0 dp stays 0 and 120 dp stays 120.
        LegacyAndroidBannerMinHeight
    } else {
        resolvedHeight
    }
}

internal fun resolveReservedProviderAwareBannerHeightDp(
    providerKind: AdProviderKind,
    admobHeightDp: Int,
    yandexHeightPx: Int,
    density: Density,
    sdkInt: Int = Build.VERSION.SDK_INT,
): Dp {
    // Each provider is resolved on its own, so the AdMob minimum also applies inside the
    // unresolved maximum. AdMob 50 dp on API 23 against Yandex 60 dp gives max(100, 60) = 100 dp.
    val admobHeightDpResolved = resolveProviderAwareBannerHeightDp(
        providerKind = AdProviderKind.ADMOB,
        admobHeightDp = admobHeightDp,
        yandexHeightPx = 0,
        density = density,
        sdkInt = sdkInt,
    )
    val yandexHeightDpResolved = resolveProviderAwareBannerHeightDp(
        providerKind = AdProviderKind.YANDEX,
        admobHeightDp = 0,
        yandexHeightPx = yandexHeightPx,
        density = density,
        sdkInt = sdkInt,
    )

    return when (providerKind) {
        AdProviderKind.ADMOB -> admobHeightDpResolved
        AdProviderKind.YANDEX -> yandexHeightDpResolved
        AdProviderKind.UNRESOLVED -> maxOf(admobHeightDpResolved, yandexHeightDpResolved)
    }
}

internal fun resolveYandexStickyBannerHeightPx(context: Context, heightPx: Int): Int {
    // The height is raised to at least 1 px before requesting the sticky size, so 0 or negative
    // input still forms a valid request.
    val adSize = BannerAdSize.sticky(context, heightPx.coerceAtLeast(1))
    return adSize.getHeightInPixels(context)
}
