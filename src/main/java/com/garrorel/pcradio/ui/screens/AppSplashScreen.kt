/*
 * Draws a full-screen splash with a themed background, a bottom illustration, a centred brand
 * lockup and, optionally, an animated badge with an age line and an install count, then calls
 * onFinished once its timed sequence ends. Colors come from resolveSplashThemeColors, which pushes
 * theme colors through readableSplashColor and contrastRatio until each meets a contrast floor
 * against the background. Sizes come from resolveSplashLayoutSpec, which scales with the available
 * width and height and limits how far the user's font scale can grow the text. One LaunchedEffect
 * drives three Animatables in order, and the composition reads their values as alphas and as the
 * counter's progress.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.theme.BrandOrange500
import com.garrorel.pcradio.ui.theme.BrandOrange800
import com.garrorel.pcradio.ui.theme.SystemBarAppearanceEffect
import java.time.Year
import kotlinx.coroutines.delay
import kotlin.math.min
import kotlin.math.roundToInt

@Composable
internal fun AppSplashScreen(
    version: String = "",
    showAchievementBadge: Boolean = false,
    modifier: Modifier = Modifier,
    onFinished: () -> Unit = {},
) {
    // Sets the system bar icon style from the theme's background before anything is drawn.
    SplashSystemBarsEffect()

    val colorScheme = MaterialTheme.colorScheme
    // Keyed on the color scheme, so the contrast searches run again only when the theme changes,
    // not on every animation frame.
    val colors = remember(colorScheme) { resolveSplashThemeColors(colorScheme) }
    // Used directly as the age line's alpha, so 0 keeps it invisible until the sequence reaches
    // it.
    val ageRevealProgress = remember { Animatable(0f) }
    val installsRevealProgress = remember { Animatable(0f) }
    // Passed to formatSplashInstallCount on each recomposition, so the shown number follows this
    // value from 0 to 1.
    val installCounterProgress = remember { Animatable(0f) }
    // Lets the effect call the newest callback without restarting when the caller passes a new
    // lambda.
    val latestOnFinished by rememberUpdatedState(onFinished)

    // Keyed on showAchievementBadge, so a change cancels and restarts the sequence. With the
    // badge, the total is 150 + 300 + 300 + 1000 + 800 = 2550 ms before onFinished; without it,
    // 800 ms.
    LaunchedEffect(showAchievementBadge) {
        if (showAchievementBadge) {
            // Snapping to zero first makes a restarted run replay from hidden instead of resuming
            // partway.
            ageRevealProgress.snapTo(0f)
            installsRevealProgress.snapTo(0f)
            installCounterProgress.snapTo(0f)
            delay(150)
            ageRevealProgress.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = 300),
            )
            // animateTo suspends until it finishes, so the installs block starts fading in only
            // once the age line is fully visible, and the counter starts only after that.
            installsRevealProgress.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = 300),
            )
            installCounterProgress.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = 1_000,
                    easing = LinearOutSlowInEasing,
                ),
            )
        }
        // Holds the final frame before handing off, and runs whether or not the badge was shown.
        delay(800)
        // Reached only if the coroutine was not cancelled, because the delays above throw when the
        // effect leaves composition or its key changes.
        latestOnFinished()
    }

    // Read once per composition lifetime; for example, a current year of 2025 gives 14.
    val yearsValue = remember { resolveSplashYearsValue(Year.now().value) }

    Surface(
        modifier = modifier
            .fillMaxSize()
            .testTag("splash_background"),
        color = colors.background,
    ) {
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .safeDrawingPadding(),
        ) {
            val density = LocalDensity.current
            // Scene height is 23% of the available height, capped at 220dp. At 800dp that gives
            // 184dp; at 1000dp, 230dp is capped to 220dp.
            val splashSceneHeight = minOf(maxHeight * 0.23f, 220.dp)
            val splashLogoHeight = splashSceneHeight * 1.3f
            val splashLogoBottomOffset = 48.dp
            // Space left above the illustration. At 800dp: 800 − 239.2 − 48 = 512.8dp. The 1dp
            // floor keeps it positive on very short windows.
            val splashContentHeight = (maxHeight - splashLogoHeight - splashLogoBottomOffset)
                .coerceAtLeast(1.dp)
            // Below 450dp the spec is sized against the space above the illustration, so the text
            // shrinks to fit. Taller windows size against the whole height.
            val safeContentHeight = if (maxHeight < 450.dp) {
                splashContentHeight
            } else {
                maxHeight
            }
            val layoutSpec = remember(maxWidth, maxHeight, splashContentHeight, density.fontScale) {
                resolveSplashLayoutSpec(
                    widthPx = maxWidth.value.toInt(),
                    heightPx = safeContentHeight.value.toInt(),
                    fontScale = density.fontScale,
                )
            }

            // Anchored at the bottom and lifted by the offset. The column's placement logic below
            // keeps the text above it.
            SplashEarthIllustration(
                color = colors.primaryText,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = splashLogoBottomOffset)
                    .fillMaxWidth()
                    .height(splashLogoHeight),
            )

            Column(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    // Centers the content slightly above the middle, but keeps it clear of the illustration
                    .layout { measurable, constraints ->
                        val placeable = measurable.measure(constraints)
                        // Shadows the outer dp maxHeight. Here it is the incoming constraint in
                        // pixels.
                        val maxHeight = constraints.maxHeight
                        // Centres the content, lifts it by 4% of the height (at most 32dp), then
                        // caps it so its bottom stays 16dp above splashContentHeight, with a floor
                        // of 0. Example at density 2.5, a height of 2000px and content of 600px:
                        // 700 − 80 = 620. The cap is 1282 − 40 − 600 = 642, so 620 is kept.
                        val contentTop = ((maxHeight - placeable.height) / 2 -
                            min(maxHeight * 0.04f, 32.dp.toPx()).roundToInt())
                            .coerceAtMost(
                                (
                                    splashContentHeight.toPx() -
                                        16.dp.toPx() -
                                        placeable.height
                                    ).roundToInt().coerceAtLeast(0),
                            )
                            .coerceAtLeast(0)

                        // Reports the full available height, so the offset placement stays inside
                        // this modifier's own bounds.
                        layout(
                            width = placeable.width,
                            height = maxHeight,
                        ) {
                            // placeRelative mirrors x in right-to-left layouts, but x is 0, so
                            // only the vertical offset matters.
                            placeable.placeRelative(x = 0, y = contentTop)
                        }
                    }
                    .padding(horizontal = layoutSpec.horizontalPadding),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                SplashBrandLockup(
                    spec = layoutSpec,
                    colors = colors,
                )
                // The badge is composed only when the flag is set. Otherwise the lockup stands
                // alone.
                if (showAchievementBadge) {
                    Spacer(modifier = Modifier.height(layoutSpec.brandToSceneSpacing))
                    Column(
                        modifier = Modifier
                            .testTag("splash_trust_row"),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        val anniversaryText = stringResource(R.string.splash_stat_age, yearsValue)
                        val anniversaryAnnotatedString = buildAnnotatedString {
                            append(anniversaryText)
                            // Highlights the first run of digits in the text
                            val accentStart = anniversaryText.indexOfFirst { it.isDigit() }
                            if (accentStart >= 0) {
                                // For a text like "a 14 b", accentStart is 2, the digits are "14",
                                // and the span covers 2 until 4. Text with no digits gets no
                                // accent.
                                val accentDigits = anniversaryText.drop(accentStart).takeWhile { it.isDigit() }
                                addStyle(
                                    style = SpanStyle(color = colors.accentText),
                                    start = accentStart,
                                    end = accentStart + accentDigits.length,
                                )
                            }
                        }
                        Text(
                            text = anniversaryAnnotatedString,
                            modifier = Modifier.alpha(ageRevealProgress.value),
                            color = colors.primaryText,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.titleMedium.copy(
                                fontSize = layoutSpec.anniversaryTextSize,
                                fontWeight = FontWeight.SemiBold,
                                letterSpacing = 0.sp,
                                lineHeight = layoutSpec.anniversaryTextSize * 1.25f,
                            ),
                        )
                        Spacer(modifier = Modifier.height(layoutSpec.ageToInstallsSpacing))
                        Column(
                            modifier = Modifier
                                .alpha(installsRevealProgress.value)
                                .testTag("splash_installations"),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // Reading the Animatable during composition makes each animation frame
                            // recompose with a newly formatted count.
                            val installCountText = formatSplashInstallCount(installCounterProgress.value)
                            val installCountAnnotatedString =
                                buildAnnotatedString {
                                    append(installCountText)
                                    // The plus sign follows the count as an accent-colored
                                    // superscript at 65% of the number's size.
                                    withStyle(
                                        style = SpanStyle(
                                            color = colors.accentText,
                                            fontSize = layoutSpec.achievementNumberTextSize * 0.65f,
                                            baselineShift = BaselineShift.Superscript,
                                        ),
                                    ) {
                                        append("+")
                                    }
                                }
                            // The tnum feature asks for tabular figures, keeping digit widths
                            // equal so the line does not shift width while the count changes.
                            Text(
                                text = installCountAnnotatedString,
                                modifier = Modifier.clearAndSetSemantics {
                                    // Accessibility services get one fixed final value instead of
                                    // the changing animated numbers and the separate superscript.
                                    text = AnnotatedString("10 000 000+")
                                },
                                color = colors.primaryText,
                                textAlign = TextAlign.Center,
                                maxLines = 1,
                                style = MaterialTheme.typography.headlineSmall.copy(
                                    fontSize = layoutSpec.achievementNumberTextSize,
                                    fontWeight = FontWeight.ExtraBold,
                                    letterSpacing = (-0.3).sp,
                                    fontFeatureSettings = "tnum",
                                    lineHeight = layoutSpec.achievementNumberTextSize * 1.2f,
                                ),
                            )
                            Spacer(modifier = Modifier.height(layoutSpec.achievementLineSpacing))
                            Text(
                                text = stringResource(R.string.splash_stat_installs),
                                color = colors.supportingText,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    fontSize = layoutSpec.captionTextSize,
                                    fontWeight = FontWeight.Normal,
                                    letterSpacing = 0.sp,
                                    lineHeight = layoutSpec.captionTextSize * 1.3f,
                                ),
                            )
                        }
                    }
                }
            }
            // A blank version hides the label. Otherwise the version is trimmed and prefixed with
            // "v".
            if (version.isNotBlank()) {
                Text(
                    text = "v${version.trim()}",
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = layoutSpec.versionBottomPadding)
                        .testTag("splash_version_chip"),
                    color = colors.supportingText,
                    style = MaterialTheme.typography.labelMedium.copy(
                        fontWeight = FontWeight.Normal,
                    ),
                )
            }
        }
    }
}

/**
 * Places the brand symbol and the app name side by side, both sized from the spec. Setting the
 * text's line height equal to its font size keeps the row tight around the symbol.
 */
@Composable
internal fun SplashBrandLockup(
    spec: SplashLayoutSpec,
    colors: SplashThemeColors,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .testTag("splash_logo"),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(R.drawable.splash_brand_symbol),
            contentDescription = stringResource(R.string.drawer_logo_cd),
            modifier = Modifier.size(spec.brandSymbolSize),
        )
        Spacer(Modifier.width(spec.brandInnerSpacing))
        Text(
            text = stringResource(R.string.app_name),
            color = colors.primaryText,
            maxLines = 1,
            style = TextStyle(
                fontSize = spec.brandTextSize,
                fontWeight = FontWeight.Black,
                lineHeight = spec.brandTextSize,
            ),
        )
    }
}

@Composable
internal fun SplashSystemBarsEffect() {
    // Backgrounds with luminance above 0.5 count as light and get dark icons on both bars. The
    // remaining two arguments are passed through as shown.
    val isLightColorScheme = MaterialTheme.colorScheme.background.luminance() > 0.5f
    SystemBarAppearanceEffect(
        darkStatusIcons = isLightColorScheme,
        darkNavigationIcons = isLightColorScheme,
        Color.Transparent,
        1,
    )
}

/**
 * Computes the WCAG contrast ratio, which ranges from 1 for equal luminance up to 21. For white on
 * black: (1 + 0.05) / (0 + 0.05) = 21.
 */
internal fun Color.contrastRatio(background: Color): Float {
    val foregroundLuminance = luminance()
    val backgroundLuminance = background.luminance()
    val lighter = maxOf(foregroundLuminance, backgroundLuminance)
    val darker = minOf(foregroundLuminance, backgroundLuminance)
    return (lighter + 0.05f) / (darker + 0.05f)
}

// Blends the color toward black or white until it reaches the requested contrast
internal fun Color.readableSplashColor(background: Color, minimumContrast: Float = 4.5f): Color {
    // Colors that already meet the minimum are returned unchanged.
    if (contrastRatio(background) >= minimumContrast) {
        return this
    }

    // Blends toward whichever extreme contrasts more with the background. On a light background
    // that is black.
    val target = if (Color.Black.contrastRatio(background) > Color.White.contrastRatio(background)) {
        Color.Black
    } else {
        Color.White
    }
    // Walks toward the target in 1% steps and returns the first blend that passes, keeping as much
    // of the original hue as possible. If no step passes, the pure target is returned.
    for (step in 1..100) {
        val candidate = lerp(this, target, step / 100f)
        if (candidate.contrastRatio(background) >= minimumContrast) {
            return candidate
        }
    }
    return target
}

internal fun resolveSplashLayoutSpec(
    widthPx: Int,
    heightPx: Int,
    fontScale: Float,
): SplashLayoutSpec {
    val standardTextSize = 35.2f

    // A 360x520 area gives a scale of 1. 720x1040 gives 2, clamped to 1.2. 240x600 gives
    // min(0.667, 1.154), which is 0.667.
    val scale = minOf(widthPx / 360f, heightPx / 520f).coerceIn(0.65f, 1.2f)
    // Font scales below 1 are treated as 1, so a small system font never shrinks the splash text
    // further.
    val safeFontScale = fontScale.coerceAtLeast(1f)

    // brandTextSize divides by the font scale, and sp multiplies it back, so the brand text keeps
    // the same rendered size at any scale. The achievement number may grow only up to 1.35×. At a
    // font scale of 2, it is 21 × 1.35 / 2 = 14.175sp, which renders like 28.35sp at scale 1.
    return SplashLayoutSpec(
        horizontalPadding = 24.dp * scale,
        brandSymbolSize = 56.dp * scale,
        brandInnerSpacing = 8.dp * scale,
        brandTextSize = (standardTextSize * scale / safeFontScale).sp,
        brandToSceneSpacing = 0.dp,
        anniversaryTextSize = (18f * scale).sp,
        ageToInstallsSpacing = 20.dp * scale,
        achievementNumberTextSize = (21f * scale * minOf(safeFontScale, 1.35f) / safeFontScale).sp,
        achievementLineSpacing = 1.dp * scale,
        captionTextSize = (14f * scale).sp,
        versionBottomPadding = 16.dp,
    )
}

internal fun resolveSplashThemeColors(colorScheme: ColorScheme): SplashThemeColors {
    val background = colorScheme.background
    // Primary text must reach the default 4.5 contrast against the background.
    val primaryText = colorScheme.primary.readableSplashColor(background)
    // BrandOrange500 is swapped for BrandOrange800 on light backgrounds. Any other tertiary color
    // is used as it is.
    val accentBase = if (
        colorScheme.tertiary == BrandOrange500 && background.luminance() > 0.5f
    ) {
        BrandOrange800
    } else {
        colorScheme.tertiary
    }
    // Supporting text is blended 22% toward the background, then checked for readability again.
    // The accent needs only a 3:1 contrast.
    return SplashThemeColors(
        background = background,
        primaryText = primaryText,
        achievementBlue = primaryText,
        supportingText = lerp(primaryText, background, 0.22f).readableSplashColor(background),
        accentText = accentBase.readableSplashColor(background, minimumContrast = 3f),
    )
}

// Number of years elapsed since 2011, never negative
internal fun resolveSplashYearsValue(currentYear: Int): Int = maxOf(currentYear - 2011, 0)
