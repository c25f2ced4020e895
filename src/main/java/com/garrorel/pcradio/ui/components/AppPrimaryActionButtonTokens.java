/*
 * Three fixed size presets for the primary action button. Each is an AppPrimaryActionButtonSpec
 * built from six dp values, passed in the same positional order, plus a trailing null argument.
 * The getters on INSTANCE return the same objects as the static fields.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class AppPrimaryActionButtonTokens {
    public static final AppPrimaryActionButtonTokens INSTANCE = new AppPrimaryActionButtonTokens();
    /**
     * Normal is the largest preset. Every positional value in Dialog and Compact is equal or
     * smaller; the first value, for example, goes 48, 44 and then 40 dp.
     */
    public static final AppPrimaryActionButtonSpec Normal = new AppPrimaryActionButtonSpec(Dp.constructor_impl(48), Dp.constructor_impl(24), Dp.constructor_impl(18), Dp.constructor_impl(18), Dp.constructor_impl(28), Dp.constructor_impl(10), null);
    public static final AppPrimaryActionButtonSpec Dialog = new AppPrimaryActionButtonSpec(Dp.constructor_impl(44), Dp.constructor_impl(22), Dp.constructor_impl(14), Dp.constructor_impl(16), Dp.constructor_impl(26), Dp.constructor_impl(8), null);
    public static final AppPrimaryActionButtonSpec Compact = new AppPrimaryActionButtonSpec(Dp.constructor_impl(40), Dp.constructor_impl(20), Dp.constructor_impl(12), Dp.constructor_impl(16), Dp.constructor_impl(24), Dp.constructor_impl(8), null);

    public final AppPrimaryActionButtonSpec getNormal() {
        return Normal;
    }

    public final AppPrimaryActionButtonSpec getDialog() {
        return Dialog;
    }

    public final AppPrimaryActionButtonSpec getCompact() {
        return Compact;
    }
}
