/*
 * Defines the discovery screens' text styles and exposes them through Compose. A base set of fixed
 * sizes and weights is built once and passed through withAppWordWrapping to form the default. That
 * default seeds a composition local. The MaterialTheme extension returns the value from the
 * nearest provider, or the default when there is no provider.
 */
package com.garrorel.pcradio.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Every style sets letterSpacing to 0.sp and pairs a font size with a line height. Titles sit on
 * tighter lines than body text: primaryCardTitle is 20.sp on a 22.sp line, while cardBody is 14.sp
 * on 20.sp. The three language-code styles use a line height equal to their size and step down
 * from 13.sp to 10.sp to 8.sp.
 */
internal val BaseAppDiscoveryTypography = AppDiscoveryTypography(
    screenTitle = TextStyle(
        fontSize = 22.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 0.sp,
        lineHeight = 28.sp
    ),
    screenSubtitle = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        letterSpacing = 0.sp,
        lineHeight = 20.sp
    ),
    sectionTitle = TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.Medium,
        letterSpacing = 0.sp,
        lineHeight = 24.sp
    ),
    primaryCardTitle = TextStyle(
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.sp,
        lineHeight = 22.sp
    ),
    heroCardTitle = TextStyle(
        fontSize = 24.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.sp,
        lineHeight = 28.sp
    ),
    compactCardTitle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 0.sp,
        lineHeight = 20.sp
    ),
    overviewCardTitle = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 0.sp,
        lineHeight = 18.sp
    ),
    cardBody = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        letterSpacing = 0.sp,
        lineHeight = 20.sp
    ),
    compactCardBody = TextStyle(
        fontSize = 13.sp,
        fontWeight = FontWeight.Normal,
        letterSpacing = 0.sp,
        lineHeight = 18.sp
    ),
    metadata = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 0.sp,
        lineHeight = 16.sp
    ),
    previewLabel = TextStyle(
        fontSize = 10.sp,
        fontWeight = FontWeight.Normal,
        letterSpacing = 0.sp,
        lineHeight = 12.sp
    ),
    shortLanguageCode = TextStyle(
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.sp,
        lineHeight = 13.sp
    ),
    mediumLanguageCode = TextStyle(
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.sp,
        lineHeight = 10.sp
    ),
    longLanguageCode = TextStyle(
        fontSize = 8.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.sp,
        lineHeight = 8.sp
    )
)

/**
 * A top-level val, so the wrapping pass runs once when the file is initialized rather than on each
 * theme read.
 */
internal val DefaultAppDiscoveryTypography = BaseAppDiscoveryTypography.withAppWordWrapping()

/**
 * Static local: reads are not tracked one by one, so providing a different value recomposes
 * everything under that provider. The lambda supplies the default when no provider exists.
 */
internal val LocalAppDiscoveryTypography = staticCompositionLocalOf {
    DefaultAppDiscoveryTypography
}

val MaterialTheme.appDiscoveryTypography: AppDiscoveryTypography
    /**
     * The getter only reads the current local, so it can be marked read-only and skips restart
     * bookkeeping.
     */
    @Composable
    @ReadOnlyComposable
    get() = LocalAppDiscoveryTypography.current

/**
 * Returns a copy in which withAppWordWrapping has been applied to each of the fourteen styles
 * named here, one by one.
 */
fun AppDiscoveryTypography.withAppWordWrapping(): AppDiscoveryTypography =
    copy(
        screenTitle = screenTitle.withAppWordWrapping(),
        screenSubtitle = screenSubtitle.withAppWordWrapping(),
        sectionTitle = sectionTitle.withAppWordWrapping(),
        primaryCardTitle = primaryCardTitle.withAppWordWrapping(),
        heroCardTitle = heroCardTitle.withAppWordWrapping(),
        compactCardTitle = compactCardTitle.withAppWordWrapping(),
        overviewCardTitle = overviewCardTitle.withAppWordWrapping(),
        cardBody = cardBody.withAppWordWrapping(),
        compactCardBody = compactCardBody.withAppWordWrapping(),
        metadata = metadata.withAppWordWrapping(),
        previewLabel = previewLabel.withAppWordWrapping(),
        shortLanguageCode = shortLanguageCode.withAppWordWrapping(),
        mediumLanguageCode = mediumLanguageCode.withAppWordWrapping(),
        longLanguageCode = longLanguageCode.withAppWordWrapping()
    )
