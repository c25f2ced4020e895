/*
 * Holds fixed sizes and spacings for the account sheets as raw Dp floats, set once in a static
 * initializer. Some are literals, some are taken directly from the shared app spacing tokens, and
 * the profile spacings are doubled from those. Getters on the single INSTANCE return the static
 * fields. The field text style is not stored but read from the current Material theme during
 * composition.
 */
package com.garrorel.pcradio.ui.account;

import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class AccountSheetTokens {
    public static final AccountSheetTokens INSTANCE = new AccountSheetTokens();
    public static final float GoogleIconSize;
    public static final float StatusIconSize;
    public static final float EmailSentIllustrationSize;
    public static final float FeedbackIconSize;
    public static final float StatusHeaderSpacing;
    public static final float ContentSpacing;
    public static final float FieldSpacing;
    public static final float ProfileTabsContentSpacing;
    public static final float ProfileContentSpacing;
    public static final float ProfileFieldSpacing;
    public static final float PreferredHeight;
    public static final float PageBottomSpacing;
    public static final float ProfileAvatarSize;

    static {
        AppSpacingTokens spacingTokens = AppSpacingTokens.INSTANCE;
        GoogleIconSize = Dp.constructor_impl(20);
        StatusIconSize = Dp.constructor_impl(24);
        EmailSentIllustrationSize = Dp.constructor_impl(48);
        FeedbackIconSize = Dp.constructor_impl(20);
        StatusHeaderSpacing = Dp.constructor_impl(0);
        // ContentSpacing follows the shared section spacing and FieldSpacing follows the shared
        // content spacing, so changes to those tokens reach these sheets too.
        ContentSpacing = spacingTokens.getSection_D9Ej5fM();
        FieldSpacing = spacingTokens.getContent_D9Ej5fM();
        ProfileTabsContentSpacing = Dp.constructor_impl(spacingTokens.getTabsContentSpacing_D9Ej5fM() * 2);
        // These lines depend on ContentSpacing and FieldSpacing being assigned above, since Java
        // rejects reading a blank static final before it is set. For example, a section spacing of
        // 16 dp would give 32 dp here.
        ProfileContentSpacing = Dp.constructor_impl(ContentSpacing * 2);
        ProfileFieldSpacing = Dp.constructor_impl(FieldSpacing * 2);
        PreferredHeight = Dp.constructor_impl(440);
        PageBottomSpacing = Dp.constructor_impl(12);
        ProfileAvatarSize = Dp.constructor_impl(40);
    }

    public final float getGoogleIconSize_D9Ej5fM() {
        return GoogleIconSize;
    }

    public final float getStatusIconSize_D9Ej5fM() {
        return StatusIconSize;
    }

    public final float getEmailSentIllustrationSize_D9Ej5fM() {
        return EmailSentIllustrationSize;
    }

    public final float getFeedbackIconSize_D9Ej5fM() {
        return FeedbackIconSize;
    }

    public final float getStatusHeaderSpacing_D9Ej5fM() {
        return StatusHeaderSpacing;
    }

    public final float getContentSpacing_D9Ej5fM() {
        return ContentSpacing;
    }

    public final float getFieldSpacing_D9Ej5fM() {
        return FieldSpacing;
    }

    public final float getProfileTabsContentSpacing_D9Ej5fM() {
        return ProfileTabsContentSpacing;
    }

    public final float getProfileContentSpacing_D9Ej5fM() {
        return ProfileContentSpacing;
    }

    public final float getProfileFieldSpacing_D9Ej5fM() {
        return ProfileFieldSpacing;
    }

    public final float getPreferredHeight_D9Ej5fM() {
        return PreferredHeight;
    }

    public final float getPageBottomSpacing_D9Ej5fM() {
        return PageBottomSpacing;
    }

    public final float getProfileAvatarSize_D9Ej5fM() {
        return ProfileAvatarSize;
    }

    /**
     * Must run during composition because it reads MaterialTheme typography through the composer.
     * The body-medium style it returns follows whichever theme is in scope, which is why it is a
     * composable getter rather than a static field.
     */
    public final TextStyle getFieldTextStyle(Composer $composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(772665609, $changed, -1, "com.garrorel.pcradio.ui.account.AccountSheetTokens.<get-FieldTextStyle> (AccountBottomSheets.kt:78)");
        }
        TextStyle bodyMedium = MaterialTheme.INSTANCE.getTypography($composer, MaterialTheme.$stable).getBodyMedium();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return bodyMedium;
    }
}
