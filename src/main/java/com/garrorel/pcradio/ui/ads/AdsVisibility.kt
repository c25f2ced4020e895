/*
 * Declares static composition locals so that ad state reaches screens without being passed as
 * parameters.
 */
package com.garrorel.pcradio.ui.ads

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import com.garrorel.pcradio.domain.ads.AdProviderKind

/**
 * Composition locals for ad state. Where no provider is set above, the defaults below apply:
 * ads on, full-screen banners off, provider UNRESOLVED, stack generation 0.
 */
val LocalAdsEnabled: ProvidableCompositionLocal<Boolean> = staticCompositionLocalOf { true }

val LocalFullScreenBannerAdsEnabled: ProvidableCompositionLocal<Boolean> = staticCompositionLocalOf { false }

val LocalAdProviderKind: ProvidableCompositionLocal<AdProviderKind> =
    staticCompositionLocalOf { AdProviderKind.UNRESOLVED }

/**
 * A static local recomposes the whole subtree under its provider when the value changes, not only
 * the readers.
 */
val LocalAdStackGeneration: ProvidableCompositionLocal<Long> = staticCompositionLocalOf { 0L }
