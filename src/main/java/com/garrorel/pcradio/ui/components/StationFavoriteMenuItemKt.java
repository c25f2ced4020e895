/*
 * Renders one bottom-sheet menu row that adds a station to favorites or removes it.
 * StationFavoriteMenuItem picks the callback, label and icon from isFavorite and wraps the chosen
 * callback in a remembered lambda that tolerates null. It then passes these to
 * AppActionBottomSheetItem together with an icon-drawing lambda. The recompose helpers call the
 * same function again with the saved arguments when Compose invalidates its restart group.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.R;
import com.garrorel.pcradio.ui.theme.ColorKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public abstract class StationFavoriteMenuItemKt {

    /**
     * Shows nothing when both callbacks are null. Otherwise the row is enabled only if the
     * callback for the current state exists; for example, isFavorite true with only onAdd given
     * yields a disabled remove row.
     */
    public static final void StationFavoriteMenuItem(final boolean isFavorite, final Function0<Unit> onAdd, final Function0<Unit> onRemove, Composer $composer, final int $changed) {
        int i;
        ScopeUpdateScope endRestartGroup;
        Composer composer = $composer.startRestartGroup(-98203913);
        // For each parameter the caller left undetermined in $changed, the value is compared
        // against the slot table: isFavorite sets 4 if changed or 2 if the same, onAdd sets 32 or
        // 16, and onRemove sets 256 or 128.
        if ((6 & $changed) == 0) {
            i = (composer.changed(isFavorite) ? 4 : 2) | $changed;
        } else {
            i = $changed;
        }
        if ((48 & $changed) == 0) {
            i |= composer.changedInstance(onAdd) ? 32 : 16;
        }
        if ((384 & $changed) == 0) {
            i |= composer.changedInstance(onRemove) ? 256 : 128;
        }
        // Mask 147 keeps the force bit and one bit per parameter. The result equals 146 (2 | 16 |
        // 128) only when all three parameters are unchanged, so the body is skipped unless
        // something changed or bit 0 forces recomposition.
        if (!composer.shouldExecute((i & 147) != 146, i & 1)) {
            composer.skipToGroupEnd();
            endRestartGroup = composer.endRestartGroup();
            if (endRestartGroup != null) {
                // Even when the body is skipped, the restart lambda is registered, so a later
                // invalidation runs the function again with the same arguments.
                endRestartGroup.updateScope(new Function2() {
                    @Override
                    public final Object invoke(Object obj, Object obj2) {
                        return StationFavoriteMenuItem$recomposeSkipped(isFavorite, onAdd, onRemove, $changed, (Composer) obj, ((Number) obj2).intValue());
                    }
                });
            }
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-98203913, i, -1, "com.garrorel.pcradio.ui.components.StationFavoriteMenuItem (StationFavoriteMenuItem.kt:18)");
        }
        Function0 onClick = isFavorite ? onRemove : onAdd;
        // When both callbacks are missing, the group is closed before any string or icon is
        // loaded, so no row appears.
        if (onAdd == null && onRemove == null) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            endRestartGroup = composer.endRestartGroup();
            if (endRestartGroup != null) {
                endRestartGroup.updateScope(new Function2() {
                    @Override
                    public final Object invoke(Object obj, Object obj2) {
                        return StationFavoriteMenuItem$recomposeChanged(isFavorite, onAdd, onRemove, $changed, (Composer) obj, ((Number) obj2).intValue());
                    }
                });
            }
            return;
        }
        // The label follows the state: the remove string when the station is already a favorite,
        // the add string otherwise.
        String label = StringResources_androidKt.stringResource(isFavorite ? R.string.station_menu_remove_favorite : R.string.station_menu_add_favorite, composer, 0);
        boolean enabled = onClick != null;
        // The click wrapper is remembered and rebuilt only when onClick changes, so the item keeps
        // a stable lambda across recompositions that use the same callback.
        boolean changed = composer.changed(onClick);
        Object it$iv = composer.rememberedValue();
        if (changed || it$iv == Composer.Companion.getEmpty()) {
            Object value = (Function0<Unit>) () -> StationFavoriteMenuItem$invokeIfNotNull(onClick);
            composer.updateRememberedValue(value);
            it$iv = value;
        }
        Function0 function0 = (Function0) it$iv;
        // The icon content receives the color and size chosen by the item and draws the favorite
        // icon at that size.
        ComposableLambda composableLambda = ComposableLambdaKt.rememberComposableLambda(591255950, true, new Function4<Color, Dp, Composer, Integer, Unit>() {
            @Override
            public Unit invoke(Color color, Dp dp, Composer composer3, Integer num) {
                invoke(color.unbox_impl(), dp.unbox_impl(), composer3, num.intValue());
                return Unit.INSTANCE;
            }

            public final void invoke(long iconColor, float iconSize, Composer $composer3, int $changed2) {
                int i2;
                if (($changed2 & 6) == 0) {
                    i2 = $changed2 | ($composer3.changed(iconColor) ? 4 : 2);
                } else {
                    i2 = $changed2;
                }
                if (($changed2 & 48) == 0) {
                    i2 |= $composer3.changed(iconSize) ? 32 : 16;
                }
                if (!$composer3.shouldExecute((i2 & 147) != 146, i2 & 1)) {
                    $composer3.skipToGroupEnd();
                    return;
                }
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(591255950, i2, -1, "com.garrorel.pcradio.ui.components.StationFavoriteMenuItem.<anonymous> (StationFavoriteMenuItem.kt:26)");
                }
                // The icon resource for the current state comes from
                // BottomPlayerBarKt.resolveFavoriteIconRes.
                Painter painterResource = PainterResources_androidKt.painterResource(BottomPlayerBarKt.resolveFavoriteIconRes(isFavorite), $composer3, 0);
                Modifier iconModifier = SizeKt.size_3ABfNKs(Modifier.Companion, iconSize);
                // A favorite replaces the supplied color with the theme's favorite icon color;
                // otherwise the item's color is kept. The two replace groups use different keys,
                // so switching state does not reuse the other branch's slots.
                if (isFavorite) {
                    $composer3.startReplaceGroup(1261293506);
                    long it = ColorKt.getAppFavoriteIconColor(MaterialTheme.INSTANCE.getColorScheme($composer3, MaterialTheme.$stable));
                    $composer3.endReplaceGroup();
                    iconColor = it;
                } else {
                    $composer3.startReplaceGroup(1261294322);
                    $composer3.endReplaceGroup();
                }
                // The content description is null, so the icon is not announced on its own; the
                // row label carries the meaning.
                IconKt.Icon_ww6aTOc(painterResource, (String) null, iconModifier, iconColor, $composer3, 48, 0);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            }
        }, composer, 54);
        // Passes the label, the remembered click wrapper, the enabled flag and the icon lambda to
        // the shared bottom-sheet item.
        AppActionBottomSheetKt.AppActionBottomSheetItem_rYwTjEE(label, function0, null, enabled, false, 0, 0L, null, 0L, false, composableLambda, null, 0L, null, composer, 0, 6, 15348);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new Function2() {
                @Override
                public final Object invoke(Object obj, Object obj2) {
                    return StationFavoriteMenuItem$recomposeChanged(isFavorite, onAdd, onRemove, $changed, (Composer) obj, ((Number) obj2).intValue());
                }
            });
        }
    }

    /**
     * Calls the callback if it is present and returns Unit either way, so a null onClick turns a
     * tap into a no-op.
     */
    public static final Unit StationFavoriteMenuItem$invokeIfNotNull(Function0 it) {
        if (it != null) {
            it.invoke();
        }
        return Unit.INSTANCE;
    }

    /**
     * Calls the composable again with bit 0 set in $changed, which makes shouldExecute run the
     * body; updateChangedFlags adjusts the flags first.
     */
    public static final Unit StationFavoriteMenuItem$recomposeChanged(boolean $isFavorite, Function0 $onAdd, Function0 $onRemove, int $$changed, Composer $composer, int $force) {
        StationFavoriteMenuItem($isFavorite, $onAdd, $onRemove, $composer, RecomposeScopeImplKt.updateChangedFlags($$changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Has the same body as the changed variant and is used from the skip path to run again with
     * the saved arguments.
     */
    public static final Unit StationFavoriteMenuItem$recomposeSkipped(boolean $isFavorite, Function0 $onAdd, Function0 $onRemove, int $$changed, Composer $composer, int $force) {
        StationFavoriteMenuItem($isFavorite, $onAdd, $onRemove, $composer, RecomposeScopeImplKt.updateChangedFlags($$changed | 1));
        return Unit.INSTANCE;
    }

}
