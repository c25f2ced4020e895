/*
 * Holds one constant, a 2 dp stroke width for a profile avatar's progress indicator, exposed
 * statically and through the INSTANCE getter.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class ProfileAvatarTokens {
    public static final ProfileAvatarTokens INSTANCE = new ProfileAvatarTokens();
    public static final float ProgressStroke = Dp.constructor_impl(2);

    public final float getProgressStroke_D9Ej5fM() {
        return ProgressStroke;
       }
}
