/*
 * Exposes one home section spacing value, copied from the shared AppSpacingTokens section spacing
 * when the class first loads; HomeBrowseDirectoryTokens reads it for its section spacing.
 */
package com.garrorel.pcradio.ui.home;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class HomeLayoutTokens {
    public static final HomeLayoutTokens INSTANCE = new HomeLayoutTokens();

    public static final float SectionSpacing;

    private HomeLayoutTokens() {
    }

    static {
        SectionSpacing = AppSpacingTokens.INSTANCE.getSection_D9Ej5fM();
    }

    public final float getSectionSpacing_D9Ej5fM() {
        return SectionSpacing;
    }
}
