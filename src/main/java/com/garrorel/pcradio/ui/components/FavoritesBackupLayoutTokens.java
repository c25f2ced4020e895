/*
 * Holds a single layout limit, a 680 dp maximum content width, as a static field with a getter on
 * the shared INSTANCE.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class FavoritesBackupLayoutTokens {
    public static final FavoritesBackupLayoutTokens INSTANCE = new FavoritesBackupLayoutTokens();
    public static final float ContentMaxWidth = Dp.constructor_impl(680);

    public final float getContentMaxWidth_D9Ej5fM() {
        return ContentMaxWidth;
    }
}
