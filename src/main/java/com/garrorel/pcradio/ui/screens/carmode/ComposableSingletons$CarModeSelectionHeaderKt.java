/*
 * Keeps two composable icon lambdas for the car-mode header as static singletons. One draws the
 * back arrow from a vector in AppIcons, and the other draws an upward arrow from a drawable
 * resource for scroll to top. Each field wraps an anonymous Function2 in composableLambdaInstance
 * under a fixed integer key, and that Function2 casts the untyped arguments and forwards them to a
 * static body method. Both bodies decide whether to run, wrap the work in optional trace events,
 * then emit a Material 3 Icon tinted with the car-mode icon color and sized by the floating back
 * button's icon size token.
 */
package com.garrorel.pcradio.ui.screens.carmode;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;

import com.garrorel.pcradio.R$drawable;
import com.garrorel.pcradio.R$string;
import com.garrorel.pcradio.ui.icons.AppIcons;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Shared lambda instances used in {@code CarModeSelectionHeader.kt}.
 */
public final class ComposableSingletons$CarModeSelectionHeaderKt {
    /**
     * Singleton through which callers reach the getters below; the class keeps no instance state,
     * so each getter returns a static field.
     */
    public static final ComposableSingletons$CarModeSelectionHeaderKt INSTANCE = new ComposableSingletons$CarModeSelectionHeaderKt();

    /**
     * Back arrow icon.
     */
    public static Function2 lambda$1982410448 = ComposableLambdaKt.composableLambdaInstance(1982410448, false, new Function2() {
        // Receives untyped arguments; changed must be a boxed Integer, or the cast throws
        // ClassCastException before the body runs.
        public final Object invoke(Object composer, Object changed) {
            return ComposableSingletons$CarModeSelectionHeaderKt.lambda_1982410448$lambda$0((Composer) composer, ((Integer) changed).intValue());
        }
    });

    /**
     * Scroll-to-top icon.
     */
    public static Function2 _lambda$_2089760829 = ComposableLambdaKt.composableLambdaInstance(-2089760829, false, new Function2() {
        public final Object invoke(Object composer, Object changed) {
            return ComposableSingletons$CarModeSelectionHeaderKt.lambda__2089760829$lambda$0((Composer) composer, ((Integer) changed).intValue());
        }
    });

    /**
     * Returns the same scroll-to-top lambda object on every call instead of building a new one.
     */
    public final Function2 getLambda$_2089760829$app_release() {
        return _lambda$_2089760829;
    }

    public final Function2 getLambda$1982410448$app_release() {
        return lambda$1982410448;
    }

    public static final Unit lambda_1982410448$lambda$0(Composer composer, int $changed) {
        // Runs the body unless the low two bits of $changed equal 2 and the composer permits
        // skipping. With $changed = 0 the test (0 & 3) != 2 is true and the icon is emitted; with
        // $changed = 2 it is false, bit 0 is clear, and skipToGroupEnd may run instead.
        if (composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                // Start and end trace events are emitted only while tracing is active, and the
                // same check guards both, so they stay paired.
                ComposerKt.traceEventStart(1982410448, $changed, -1, "com.garrorel.pcradio.ui.screens.carmode.ComposableSingletons$CarModeSelectionHeaderKt.lambda$1982410448.<anonymous> (CarModeSelectionHeader.kt:193)");
            }
            ImageVector arrowLeft = AppIcons.INSTANCE.getArrowLeft();
            String stringResource = StringResources_androidKt.stringResource(R$string.action_back, composer, 0);
            long carModeIconColor = CarModeColorsKt.getCarModeIconColor(composer, 0);
            CarModeFloatingBackButtonTokens carModeFloatingBackButtonTokens = CarModeFloatingBackButtonTokens.INSTANCE;
            // The string resource becomes the icon's content description, so screen readers
            // announce the back action.
            IconKt.Icon_ww6aTOc_2(arrowLeft, stringResource, SizeKt.size_3ABfNKs(Modifier.Companion_2, carModeFloatingBackButtonTokens.getIconSize_D9Ej5fM()), carModeIconColor, composer, 384, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public static final Unit lambda__2089760829$lambda$0(Composer composer, int $changed) {
        if (composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2089760829, $changed, -1, "com.garrorel.pcradio.ui.screens.carmode.ComposableSingletons$CarModeSelectionHeaderKt.lambda$-2089760829.<anonymous> (CarModeSelectionHeader.kt:247)");
            }
            // Loads the arrow from a drawable resource as a Painter, so this body calls the
            // Painter overload of Icon rather than the ImageVector one used for the back arrow.
            Painter painterResource = PainterResources_androidKt.painterResource(R$drawable.ui_icon_arrow_up_24, composer, 0);
            String stringResource = StringResources_androidKt.stringResource(R$string.action_scroll_to_top, composer, 0);
            long carModeIconColor = CarModeColorsKt.getCarModeIconColor(composer, 0);
            CarModeFloatingBackButtonTokens carModeFloatingBackButtonTokens = CarModeFloatingBackButtonTokens.INSTANCE;
            IconKt.Icon_ww6aTOc(painterResource, stringResource, SizeKt.size_3ABfNKs(Modifier.Companion_2, carModeFloatingBackButtonTokens.getIconSize_D9Ej5fM()), carModeIconColor, composer, 384, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
