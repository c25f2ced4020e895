/*
 * Renders a clickable, single-line chip as a Material3 Surface whose text color, border and scale
 * respond to selection and to focus when TV focus visuals are on. GenreChip takes its base colors
 * from resolveGenreChipColors, then swaps in the primary color for the text and border while
 * TV-focused, animating each toward its target. GenreChipTokens supplies every size and padding,
 * and the variant, the compact flag and the presence of leading content choose among them.
 * resolveGenreChipColors comes in two forms: a composable one that reads the theme, and a plain
 * one that takes an explicit ColorScheme and so can run outside composition.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrorel.pcradio.ui.theme.AppCardBorderTokens
import com.garrorel.pcradio.ui.theme.forWindow
import com.garrorel.pcradio.ui.theme.resolveAppCardBorderColor

/**
 * Only Subgenre changes layout and typography in this code. Genre and ArtworkOverlay get the same
 * height, padding and text style.
 */
enum class GenreChipVariant {
    Genre,
    ArtworkOverlay,
    Subgenre
}

data class GenreChipColors(
    val background: Color,
    val text: Color,
    val border: Color
)

/**
 * Heights and paddings are used as they are, while the two font sizes and two line heights pass
 * through forWindow before reaching the text style.
 */
object GenreChipTokens {
    val minHeight = 32.dp
    val compactMinHeight = 24.dp
    val subgenreMinHeight = 26.dp
    val cornerRadius = 5.dp
    val contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp)
    val compactContentPadding = PaddingValues(horizontal = 9.dp, vertical = 0.dp)
    val subgenreContentPadding = PaddingValues(horizontal = 6.dp, vertical = 0.dp)
    val focusBorderWidth = 2.dp
    val contentSpacing = 6.dp
    /**
     * Chosen whenever leadingContent is present, ahead of the subgenre and compact paddings.
     */
    val artworkContentPadding = PaddingValues(start = 6.dp, end = 9.dp, top = 4.dp, bottom = 4.dp)
    val textFontSize = 12.6.sp
    val textLineHeight = 15.6.sp
    val subgenreTextFontSize = 10.8.sp
    val subgenreTextLineHeight = 14.4.sp
}

@Composable
fun GenreChip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
    variant: GenreChipVariant = GenreChipVariant.Genre,
    leadingContent: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
    textStyle: TextStyle? = null
) {
    // One interaction source is shared by focus tracking, the pressed state and the Surface, so
    // all three see the same focus and press events. remember keeps it across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    val useTvFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()
    // Focus styling needs both flags. With TV focus visuals off, gaining focus changes nothing
    // visible.
    val tvFocused = isFocused && useTvFocusVisuals
    val pressed = rememberAppTransientPressed(interactionSource, key = selected)
    val colors = resolveGenreChipColors(selected, variant)
    val colorScheme = MaterialTheme.colorScheme

    val backgroundColor by animateColorAsState(
        targetValue = colors.background,
        animationSpec = tween(durationMillis = 180),
        label = "genreChipBackground"
    )
    // A focused, unselected chip borrows primary for its text. A selected chip already uses
    // primary, so focus leaves its text color unchanged.
    val textColor by animateColorAsState(
        targetValue = if (tvFocused && !selected) colorScheme.primary else colors.text,
        animationSpec = tween(durationMillis = 180),
        label = "genreChipText"
    )
    // Focus swaps the resolved card border color for primary at 0.92 alpha.
    val borderColor by animateColorAsState(
        targetValue = if (tvFocused) {
            colorScheme.primary.copy(alpha = 0.92f)
        } else {
            colors.border
        },
        animationSpec = tween(durationMillis = 180),
        label = "genreChipFocusBorder"
    )
    // Pressed wins over focus, so a focused chip being pressed shrinks to 0.97 instead of growing
    // to 1.05. The scale modifier changes only drawing, not the measured size, so neighbouring
    // chips do not shift.
    val animatedScale by animateFloatAsState(
        targetValue = when {
            pressed -> 0.97f
            tvFocused -> 1.05f
            else -> 1f
        },
        animationSpec = tween(durationMillis = 140),
        label = "genreChipScale"
    )
    val chipShape = RoundedCornerShape(GenreChipTokens.cornerRadius)
    // The width switches at once from the card border width to 2.dp, while the border color
    // animates over 180 ms.
    val chipBorderWidth = if (tvFocused) GenreChipTokens.focusBorderWidth else AppCardBorderTokens.width

    Surface(
        onClick = onClick,
        modifier = modifier
            .scale(animatedScale)
            .appTvRemoteActivation(onClick),
        shape = chipShape,
        color = backgroundColor,
        contentColor = textColor,
        border = BorderStroke(
            width = chipBorderWidth,
            color = borderColor
        ),
        tonalElevation = 0.dp,
        shadowElevation = if (tvFocused) 3.dp else 0.dp,
        interactionSource = interactionSource
    ) {
        val isSubgenre = variant == GenreChipVariant.Subgenre
        // Subgenre is checked before compact, so a compact subgenre chip gets 26.dp rather than
        // 24.dp.
        val chipMinHeight = if (isSubgenre) {
            GenreChipTokens.subgenreMinHeight
        } else if (compact) {
            GenreChipTokens.compactMinHeight
        } else {
            GenreChipTokens.minHeight
        }
        // The order of checks matters. For example, a compact chip with leadingContent gets the
        // 6/9/4/4 dp artwork padding, not 9.dp horizontal.
        val resolvedContentPadding = when {
            leadingContent != null -> GenreChipTokens.artworkContentPadding
            isSubgenre -> GenreChipTokens.subgenreContentPadding
            compact -> GenreChipTokens.compactContentPadding
            else -> GenreChipTokens.contentPadding
        }
        Row(
            modifier = Modifier
                .heightIn(min = chipMinHeight)
                .padding(resolvedContentPadding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 6.dp spacer is added only next to leading or trailing content, so a plain chip
            // has just its padding around the text.
            if (leadingContent != null) {
                leadingContent()
                Spacer(Modifier.width(GenreChipTokens.contentSpacing))
            }
            Text(
                text = text,
                color = textColor,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = textStyle ?: MaterialTheme.typography.labelMedium.copy(
                    fontWeight = if (isSubgenre && !selected) {
                        FontWeight.Normal
                    } else {
                        FontWeight.Medium
                    },
                    fontSize = (if (isSubgenre) {
                        GenreChipTokens.subgenreTextFontSize
                    } else {
                        GenreChipTokens.textFontSize
                    }).forWindow(),
                    lineHeight = (if (isSubgenre) {
                        GenreChipTokens.subgenreTextLineHeight
                    } else {
                        GenreChipTokens.textLineHeight
                    }).forWindow(),
                    letterSpacing = 0.sp
                )
            )
            if (trailingContent != null) {
                Spacer(Modifier.width(GenreChipTokens.contentSpacing))
                trailingContent()
            }
        }
    }
}

/**
 * Reads MaterialTheme.colorScheme and passes it to the three-argument overload.
 */
@Composable
fun resolveGenreChipColors(
    selected: Boolean,
    variant: GenreChipVariant = GenreChipVariant.Genre
): GenreChipColors {
    val colorScheme = MaterialTheme.colorScheme
    return resolveGenreChipColors(selected, variant, colorScheme)
}

/**
 * The background is always transparent and the border always comes from resolveAppCardBorderColor.
 * Only the text color depends on selected: primary when selected, onSurfaceVariant otherwise.
 */
fun resolveGenreChipColors(
    selected: Boolean,
    variant: GenreChipVariant,
    colorScheme: ColorScheme
): GenreChipColors {
    val text = if (selected) {
        colorScheme.primary
    } else {
        colorScheme.onSurfaceVariant
    }

    return GenreChipColors(
        background = Color.Transparent,
        text = text,
        border = resolveAppCardBorderColor(colorScheme)
    )
}
