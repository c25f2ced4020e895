/*
 * Produces a tap callback for confirmation haptics. It picks the default vibrator by API level and
 * checks once whether the click effect is reported unsupported. At tap time it either plays a
 * short one-shot vibration or asks Compose haptic feedback for Confirm.
 */
package com.garrorel.pcradio.ui.components

import android.content.Context
import android.media.AudioAttributes
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalView

/**
 * Builds a remembered callback that plays a confirmation haptic only when both the view and the
 * system haptic setting allow it.
 */
@Composable
fun rememberAppConfirmationHaptic(): () -> Unit {
    val context = LocalContext.current
    val view = LocalView.current
    val hapticFeedback = LocalHapticFeedback.current
    // Keyed on the three locals, so the same callback instance is returned until one of them
    // changes.
    return remember(context, view, hapticFeedback) {
        // The vibrator lookup and the click-effect support check run once per remembered
        // callback, not on every tap.
        val vibrator = null.optionalHapticOperation { defaultVibrator(context) } as Vibrator?
        // True when the vibrator reports no support for the predefined click effect.
        val clickEffectUnsupported = false.optionalHapticOperation {
            // areEffectsSupported exists from API 30 and returns one entry per effect asked for,
            // so firstOrNull reads the click result. An unknown answer counts as supported.
            Build.VERSION.SDK_INT >= 30 && vibrator != null &&
                vibrator.areEffectsSupported(VibrationEffect.EFFECT_CLICK).firstOrNull() ==
                Vibrator.VIBRATION_EFFECT_SUPPORT_NO
        } as Boolean
        // Built once per remembered callback and reused by every fallback vibration.
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        val performConfirmationHaptic: () -> Unit = {
            Unit.optionalHapticOperation {
                // Both the view flag and the system setting must be on; a missing setting counts
                // as enabled because the default is 1.
                if (view.isHapticFeedbackEnabled &&
                    Settings.System.getInt(context.contentResolver, "haptic_feedback_enabled", 1) != 0
                ) {
                    // Without the predefined click effect, fall back to a short one-shot vibration.
                    if (clickEffectUnsupported && vibrator != null && vibrator.hasVibrator() &&
                        Build.VERSION.SDK_INT >= 26
                    ) {
                        // VibrationEffect needs API 26, which is why the check above exists; the
                        // vibration lasts 50 ms at the default amplitude.
                        vibrator.vibrate(VibrationEffect.createOneShot(50L, VibrationEffect.DEFAULT_AMPLITUDE), audioAttributes)
                    } else {
                        // Used when the click effect is not reported unsupported, or when there is
                        // no vibrator, no vibrator hardware or no API 26.
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.Confirm)
                    }
                }
            }
        }
        // The lambda itself is the remembered value that callers invoke on each confirmation.
        performConfirmationHaptic
    }
}

private fun defaultVibrator(context: Context): Vibrator? =
    // From API 31 the default vibrator comes from VibratorManager; a missing manager gives null
    // with no fallback to the older lookup.
    if (Build.VERSION.SDK_INT >= 31) {
        context.getSystemService(VibratorManager::class.java)?.defaultVibrator
    } else {
        // Before API 31 the Vibrator service is looked up directly and may come back null.
        context.getSystemService(Vibrator::class.java)
    }
