/*
 * Builds, during composition, a remembered no-argument callback that plays a confirmation haptic.
 * It reads the context, view and haptic feedback from composition locals, resolves the vibrator
 * and probes click-effect support once, then caches a lambda over those values. Calling it checks
 * the view and system haptic settings, then plays either a 50 ms one-shot vibration or the Compose
 * confirm haptic. Each platform step goes through optionalHapticOperation with a default of null,
 * false or Unit.
 */
package com.garrorel.pcradio.ui.components;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.provider.Settings;
import android.view.View;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.hapticfeedback.HapticFeedbackType;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.platform.CompositionLocalsKt;

import kotlin.Unit;
import kotlin.collections.ArraysKt___ArraysKt;
import kotlin.jvm.functions.Function0;

public abstract class AppConfirmationHapticKt {

    public static final Function0 rememberAppConfirmationHaptic(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1906805584, changed, -1, "com.garrorel.pcradio.ui.components.rememberAppConfirmationHaptic (AppConfirmationHaptic.kt:17)");
        }
        final Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
        final View view = (View) composer.consume(AndroidCompositionLocals_androidKt.getLocalView());
        final HapticFeedback hapticFeedback = (HapticFeedback) composer.consume(CompositionLocalsKt.getLocalHapticFeedback());
        // The non-short-circuit | keeps all three changed calls running on every composition.
        boolean inputsChanged = composer.changed(context) | composer.changed(view) | composer.changed(hapticFeedback);
        Object rememberedValue = composer.rememberedValue();
        // Rebuild only when an input changed or on first composition, when the slot holds the
        // Empty sentinel; otherwise reuse the cached callback.
        if (inputsChanged || rememberedValue == Composer.Companion_2.getEmpty()) {
            // Vibrator lookup and support probe run once per rebuild, not per haptic, so their
            // answers stay fixed for the cached callback.
            final Vibrator vibrator = (Vibrator) OptionalHapticOperationKt.optionalHapticOperation(null,
                    () -> rememberAppConfirmationHaptic$lambda$0$0(context));
            final boolean clickEffectUnsupported = ((Boolean) OptionalHapticOperationKt.optionalHapticOperation(false,
                    () -> rememberAppConfirmationHaptic$lambda$0$1(vibrator))).booleanValue();
            final AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(13).setContentType(4).build();
            // Storing it with updateRememberedValue makes later compositions with unchanged inputs
            // return this same instance.
            rememberedValue = (Function0) () -> rememberAppConfirmationHaptic$lambda$0$2(view, context,
                    clickEffectUnsupported, vibrator, audioAttributes, hapticFeedback);
            composer.updateRememberedValue(rememberedValue);
        }
        Function0 performConfirmationHaptic = (Function0) rememberedValue;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return performConfirmationHaptic;
    }

    /**
     * On API 31 and above, returns null when no VibratorManager service exists; below 31 it asks
     * for the Vibrator service directly.
     */
    public static final Vibrator rememberAppConfirmationHaptic$lambda$0$0(Context context) {
        if (Build.VERSION.SDK_INT >= 31) {
            VibratorManager vibratorManager = context.getSystemService(VibratorManager.class);
            if (vibratorManager != null) {
                return vibratorManager.getDefaultVibrator();
            }
            return null;
        }
        return context.getSystemService(Vibrator.class);
    }

    // True when the vibrator reports no support (2) for the predefined click effect (0).
    public static final boolean rememberAppConfirmationHaptic$lambda$0$1(Vibrator vibrator) {
        // One effect id is queried, so the first entry is its answer; below API 30, with a null
        // vibrator, or a null or empty array, the result is false.
        if (Build.VERSION.SDK_INT >= 30 && vibrator != null) {
            int[] effectsSupported = vibrator.areEffectsSupported(0);
            if (effectsSupported != null) {
                Integer firstSupport = ArraysKt___ArraysKt.firstOrNull(effectsSupported);
                if (firstSupport != null && firstSupport.intValue() == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    public static final Unit rememberAppConfirmationHaptic$lambda$0$2(View view, Context context,
            boolean clickEffectUnsupported, Vibrator vibrator, AudioAttributes audioAttributes,
            HapticFeedback hapticFeedback) {
        Unit unit = Unit.INSTANCE;
        // Always returns Unit, whatever the wrapped call yields.
        OptionalHapticOperationKt.optionalHapticOperation(unit,
                () -> rememberAppConfirmationHaptic$lambda$0$2$0(view, context, clickEffectUnsupported, vibrator,
                        audioAttributes, hapticFeedback));
        return unit;
    }

    public static final Unit rememberAppConfirmationHaptic$lambda$0$2$0(View view, Context context,
            boolean clickEffectUnsupported, Vibrator vibrator, AudioAttributes audioAttributes,
            HapticFeedback hapticFeedback) {
        // Both the view flag and the system setting must allow haptics; a missing setting defaults
        // to 1 and counts as enabled.
        if (view.isHapticFeedbackEnabled() && Settings.System.getInt(context.getContentResolver(), "haptic_feedback_enabled", 1) != 0) {
            // Without the predefined click effect, fall back to a short one-shot vibration.
            if (clickEffectUnsupported && vibrator != null && vibrator.hasVibrator() && Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createOneShot(50L, -1), audioAttributes);
            } else {
                // Used whenever the fallback does not apply, such as a supported click effect, no
                // vibrator or API below 26.
                hapticFeedback.performHapticFeedback_CdsT49E(HapticFeedbackType.Companion.getConfirm_5zf0vsI());
            }
        }
        return Unit.INSTANCE;
    }
}
