/*
 * Switches the whole screen between a splash overlay and the app content with a crossfade. The
 * overlay shows when either the splash flag or the return-ad flag is set. Both cases reuse
 * AppSplashScreen, passing splashTitle as its version and onSplashFinished as its finish callback,
 * and only the return-ad case carries a test tag.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

@Composable
fun AppEntryGate(
    showSplash: Boolean,
    splashTitle: String = "",
    showReturnAdOverlay: Boolean = false,
    dismissible: Boolean = false,
    onSplashFinished: () -> Unit = {},
    content: @Composable () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        Crossfade(
            targetState = showSplash || showReturnAdOverlay,
            animationSpec = tween(durationMillis = RETURN_AD_OVERLAY_FADE_MS),
            label = "appSplashCrossfade",
        ) { showOverlay ->
            if (showOverlay) {
                Box(
                    modifier = (if (showReturnAdOverlay) Modifier.testTag(ReturnAdOverlayTag) else Modifier)
                        .fillMaxSize(),
                ) {
                    AppSplashScreen(
                        version = splashTitle,
                        onFinished = onSplashFinished,
                    )
                }
            } else {
                content()
            }
        }
    }
}

internal const val ReturnAdOverlayTag = "return_ad_splash_overlay"
/**
 * A 20 ms fade makes the swap close to instant while still animating.
 */
private const val RETURN_AD_OVERLAY_FADE_MS = 20
