/*
 * Keeps two composable lambdas for the car station list as static singletons, each wrapped in
 * composableLambdaInstance under a fixed key and forwarding to a static body method. The
 * three-argument lambda takes an item index and emits nothing beyond optional trace events. The
 * two-argument lambda shows UniversalLoader with a 32dp value.
 */
package com.garrorel.pcradio.ui.screens.carmode;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.components.ScreenLoaderKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Shared lambda instances used in {@code CarStationList.kt}.
 */
public final class ComposableSingletons$CarStationListKt {
    public static final ComposableSingletons$CarStationListKt INSTANCE = new ComposableSingletons$CarStationListKt();

    /**
     * Empty item content.
     */
    public static Function3 _lambda$_786837417 = ComposableLambdaKt.composableLambdaInstance(-786837417, false, new Function3() {
        // Unboxes both the index and the change flags; the index reaches the body but is never
        // read there.
        public final Object invoke(Object index, Object composer, Object changed) {
            return ComposableSingletons$CarStationListKt.lambda__786837417$lambda$0(((Integer) index).intValue(), (Composer) composer, ((Integer) changed).intValue());
        }
    });

    /**
     * Loading indicator.
     */
    public static Function2 lambda$610766195 = ComposableLambdaKt.composableLambdaInstance(610766195, false, new Function2() {
        public final Object invoke(Object composer, Object changed) {
            return ComposableSingletons$CarStationListKt.lambda_610766195$lambda$0((Composer) composer, ((Integer) changed).intValue());
        }
    });

    public final Function3 getLambda$_786837417$app_release() {
        return _lambda$_786837417;
    }

    public final Function2 getLambda$610766195$app_release() {
        return lambda$610766195;
    }

    public static final Unit lambda__786837417$lambda$0(int index, Composer composer, int $changed) {
        // With the extra index parameter, the skip test checks bits 0 and 4 instead of bits 0 and
        // 1. With $changed = 16, (16 & 17) equals 16, so the body may be skipped; with $changed =
        // 17 the result is 17 and the body runs.
        if (composer.shouldExecute(($changed & 17) != 16, $changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-786837417, $changed, -1, "com.garrorel.pcradio.ui.screens.carmode.ComposableSingletons$CarStationListKt.lambda$-786837417.<anonymous> (CarStationList.kt:35)");
            }
            // Nothing is emitted between the trace calls, so this lambda draws nothing for any
            // index.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public static final Unit lambda_610766195$lambda$0(Composer composer, int $changed) {
        if (composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(610766195, $changed, -1, "com.garrorel.pcradio.ui.screens.carmode.ComposableSingletons$CarStationListKt.lambda$610766195.<anonymous> (CarStationList.kt:83)");
            }
            // Passes null for the first two arguments, false for the third, and 32dp as a Dp value
            // built in place.
            ScreenLoaderKt.UniversalLoader__jt2gSs(null, null, false, Dp.constructor_impl(32), composer, 3456, 3);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
