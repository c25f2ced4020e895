/*
 * Holds fixed dp sizes for the account entry avatar, 32 dp for the avatar and 18 dp for its
 * placeholder, each returned unchanged by a matching getter.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class AccountEntryAvatarTokens {

    public static final AccountEntryAvatarTokens INSTANCE =
            new AccountEntryAvatarTokens();
    public static final float Size = Dp.constructor_impl(32);
    public static final float PlaceholderSize = Dp.constructor_impl(18);

    public final float getSize_D9Ej5fM() {
        return Size;
    }

    public final float getPlaceholderSize_D9Ej5fM() {
        return PlaceholderSize;
    }
}
