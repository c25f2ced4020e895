/*
 * Builds a remembered callback that turns carousel haptic events into short vibrations. The
 * callback keeps its own last-fire timestamp and resolves a vibrator once for each context and
 * view pair. It falls back to view haptic feedback when there is no vibrator or the platform is
 * below O. Only center crossings are ever dropped by the debounce; every other event fires.
 */
package com.garrorel.pcradio.ui.components

import android.media.AudioAttributes
import android.os.Build
import android.os.SystemClock
import android.os.VibrationAttributes
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.HapticFeedbackConstants
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView

/**
 * Debounce window in uptime milliseconds: a center crossing 40 ms after the previous haptic of any
 * kind is dropped, while one 80 ms after it fires.
 */
private const val STATION_CAROUSEL_HAPTIC_DEBOUNCE_MS = 75L
/**
 * Length of each one-shot vibration; it is not used on the view-feedback path.
 */
private const val STATION_CAROUSEL_HAPTIC_DURATION_MS = 50L

@Composable
internal fun rememberStationCarouselHaptics(): (StationCarouselHaptic) -> Unit {
    val context = LocalContext.current
    val hostView = LocalView.current

    // Keyed on context and view, so the timestamp and vibrator survive recomposition but are
    // rebuilt when either changes, which also resets the debounce.
    return remember(context, hostView) {
        var lastHapticUptimeMillis = 0L
        val vibrator: Vibrator? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            context.getSystemService(VibratorManager::class.java)?.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Vibrator::class.java)
        }
        // Only used from O up to just below Tiramisu, where vibrate takes audio attributes instead
        // of vibration attributes.
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

        val hapticCallback: (StationCarouselHaptic) -> Unit = { hapticEvent ->
            val now = SystemClock.uptimeMillis()
            // Rapid center crossings are debounced so scrolling does not buzz continuously
            if (
                hapticEvent == StationCarouselHaptic.CenterCrossing &&
                now - lastHapticUptimeMillis < STATION_CAROUSEL_HAPTIC_DEBOUNCE_MS
            ) {
                Unit
            } else {
                // Any event that fires, Settled included, restarts the debounce window for later
                // center crossings.
                lastHapticUptimeMillis = now
                // With no vibrator, or below O where VibrationEffect is unavailable, control drops
                // to the view feedback path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && vibrator?.hasVibrator() == true) {
                    val effect = VibrationEffect.createOneShot(
                        STATION_CAROUSEL_HAPTIC_DURATION_MS,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        val attributes = VibrationAttributes.createForUsage(
                            VibrationAttributes.USAGE_TOUCH
                        )
                        vibrator.vibrate(effect, attributes)
                    } else {
                        @Suppress("DEPRECATION")
                        vibrator.vibrate(effect, audioAttributes)
                    }
                } else {
                    // On this path Settled is told apart from crossings only by the feedback
                    // constant, because there is no fixed-duration one-shot.
                    hostView.performHapticFeedback(
                        if (hapticEvent == StationCarouselHaptic.Settled) {
                            HapticFeedbackConstants.CONTEXT_CLICK
                        } else {
                            HapticFeedbackConstants.CLOCK_TICK
                        }
                    )
                }
            }
        }
        hapticCallback
    }
}
