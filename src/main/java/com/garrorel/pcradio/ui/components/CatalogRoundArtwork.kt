/*
 * Draws circular catalog artwork: a country circle filled with its flag, and a language circle
 * that shows a short code on a tinted background. The language circle cycles its accent through
 * four theme colours by list index. Its label comes from resolveCatalogLanguageCode, which prefers
 * a normalized code and falls back to the first letters of the name.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.appCardBorderStroke
import com.garrorel.pcradio.ui.theme.appContentCardSurface
import java.util.Locale

@Composable
fun CountryRoundArtwork(
    countryCode: String?,
    countryName: String,
    size: Dp,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    testTag: String = "country_round_artwork"
) {
    Surface(
        modifier = modifier
            .size(size)
            .testTag(testTag),
        shape = CircleShape,
        color = MaterialTheme.colorScheme.appContentCardSurface,
        border = appCardBorderStroke(),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        CountryFlag(
            countryCode,
            countryName,
            Modifier.fillMaxSize(),
            null,
            CircleShape,
            false,
            false,
            ContentScale.Crop
        )
    }
}

@Composable
fun LanguageRoundArtwork(
    index: Int,
    languageCode: String?,
    languageName: String,
    size: Dp,
    modifier: Modifier = Modifier,
    modifier_tag: String = "language_round_artwork",
    textStyle: TextStyle? = null,
    selected: Boolean = false
) {
    // floorMod keeps the result in 0..3 even for negative indexes, so index 5 gives 1 (tertiary)
    // and index -3 also gives 1 rather than dropping into the else branch.
    val accent = when (Math.floorMod(index, 4)) {
        0 -> MaterialTheme.colorScheme.primary
        1 -> MaterialTheme.colorScheme.tertiary
        2 -> MaterialTheme.colorScheme.secondary
        else -> MaterialTheme.colorScheme.error
    }
    Surface(
        modifier = modifier
            .size(size)
            .testTag(modifier_tag),
        shape = CircleShape,
        color = if (selected) Color.Transparent else accent.copy(alpha = 0.12f),
        contentColor = if (selected) MaterialTheme.colorScheme.onSurfaceVariant else accent,
        border = appCardBorderStroke(),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        Box(contentAlignment = Alignment.Center) {
            // The label is held to one unwrapped line and clipped, so a code wider than the circle
            // is cut off at the edge instead of growing the circle.
            Text(
                text = resolveCatalogLanguageCode(languageCode, languageName),
                style = textStyle ?: MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                softWrap = false,
                overflow = TextOverflow.Clip
            )
        }
    }
}

internal fun resolveCatalogLanguageCode(
    languageCode: String?,
    languageName: String
): String {
    // The code is cut at the first '-' or '_' and capped at three uppercase letters, so " pt-BR"
    // gives "PT" and "zh_Hant" gives "ZH". A null code becomes empty.
    val normalizedCode = languageCode
        ?.trim()
        ?.substringBefore('-')
        ?.substringBefore('_')
        ?.take(3)
        ?.uppercase(Locale.ROOT)
        .orEmpty()

    // A code with nothing before its separator, such as "-en", normalizes to empty and falls
    // through to the name.
    if (normalizedCode.isNotBlank()) {
        return normalizedCode
    }

    // Uses the first two letters of the name, so "  español" gives "ES". A blank name yields "?",
    // so the circle never shows an empty label.
    val fallbackDisplayName = languageName.trim().take(2).uppercase(Locale.ROOT)
    return fallbackDisplayName.ifBlank { "?" }
}
