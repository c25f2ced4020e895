/*
 * Draws a home-screen section header: a title with an optional leading icon, an optional country
 * flag or globe glyph, a chevron when the title is clickable, and optional trailing content.
 * HomeSectionTitle turns the country code into a display name and passes it, with the title and
 * label style, to resolveHomeSectionTitleSpec. The spec that comes back decides whether the
 * country appears before the title or as a trailing glyph plus name. HomeSectionCountryIcon
 * chooses between a remote flag image and a globe icon. Two small functions forward chip colour
 * lookups to shared component helpers.
 */
package com.garrorel.pcradio.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow

import coil.compose.AsyncImage

import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.home.ResolveHomeCountryNameUseCase
import com.garrorel.pcradio.ui.components.AppHeaderTextTokens
import com.garrorel.pcradio.ui.components.AppInteractionTokens
import com.garrorel.pcradio.ui.components.appTvRemoteFocusHighlight
import com.garrorel.pcradio.ui.components.resolveAppLightActionChipBorderColor
import com.garrorel.pcradio.ui.components.resolveAppLightActionChipContainerColor
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.theme.appDiscoveryTypography
import com.garrorel.pcradio.ui.theme.forWindow

@Composable
fun HomeSectionCountryIcon(
    countryName: String?,
    flagUrl: String?,
) {
    // Draws nothing when countryName is null or blank, even if a flag URL is given; for example,
    // ("France", null) draws the globe, and (null, url) draws nothing.
    when {
        // Only the flag gets a content description, built from the country name; the globe below
        // is marked decorative.
        !flagUrl.isNullOrBlank() && !countryName.isNullOrBlank() -> {
            AsyncImage(
                model = flagUrl,
                contentDescription = stringResource(R.string.country_flag_cd, countryName),
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(
                        width = HomeSectionTitleTokens.flagWidth,
                        height = HomeSectionTitleTokens.flagHeight,
                    )
                    .clip(RoundedCornerShape(HomeSectionTitleTokens.flagCornerRadius))
                    .testTag("home_section_country_flag"),
            )
        }

        !countryName.isNullOrBlank() -> {
            Icon(
                imageVector = AppIcons.globe,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier
                    .size(HomeSectionTitleTokens.iconSize)
                    .testTag("home_section_country_icon"),
            )
        }
    }
}

@Composable
fun HomeSectionTitle(
    title: String,
    countryCode: String?,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(
        start = HomeSectionTitleTokens.horizontalPadding,
        end = HomeSectionTitleTokens.endPadding,
        bottom = HomeSectionTitleTokens.titleToContentSpacing,
    ),
    onTitleClick: (() -> Unit)? = null,
    flagUrl: String? = null,
    countryLabelStyle: HomeSectionCountryLabelStyle = HomeSectionCountryLabelStyle.TRAILING_LABEL,
    titleIcon: Int? = null,
    titleIconTint: Color = MaterialTheme.colorScheme.onSurface,
    trailingContent: (@Composable () -> Unit)? = null,
    trailingAsOverlay: Boolean = false,
) {
    // The resolver is remembered with no keys, so it is built once per call site. The name is
    // resolved again only when countryCode changes.
    val countryNameResolver = remember { ResolveHomeCountryNameUseCase() }
    val countryName = remember(countryCode) { countryNameResolver.invoke(countryCode) }
    // The spec is recomputed only when the title, the resolved name or the label style changes,
    // not on every recomposition.
    val titleSpec = remember(title, countryName, countryLabelStyle) {
        resolveHomeSectionTitleSpec(
            title = title,
            countryName = countryName,
            labelStyle = countryLabelStyle,
        )
    }
    // One interaction source is shared by clickable and focusable, so the focus state collected
    // here drives the TV remote highlight on the same row.
    val interactionSource = remember { MutableInteractionSource() }
    val isTitleFocused by interactionSource.collectIsFocusedAsState()
    val sectionTypography = MaterialTheme.appDiscoveryTypography.sectionTitle

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(contentPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only this inner row is clickable and focusable, so the trailing content outside it keeps
        // its own click handling.
        Row(
            modifier = if (onTitleClick != null) {
                // The clip comes first so the highlight and the click area follow the row shape.
                // The indication is null, so the focus highlight is the only visual feedback.
                Modifier
                    .clip(AppInteractionTokens.rowShape)
                    .appTvRemoteFocusHighlight(
                        focused = isTitleFocused,
                        shape = AppInteractionTokens.rowShape,
                    )
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClickLabel = stringResource(R.string.home_section_all),
                        role = Role.Button,
                        onClick = onTitleClick,
                    )
                    .focusable(interactionSource = interactionSource)
            } else {
                // A non-clickable title gets no focus or click handling, but keeps the test tag.
                Modifier
            }.testTag("home_section_title"),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (titleIcon != null) {
                Icon(
                    painter = painterResource(titleIcon),
                    contentDescription = null,
                    modifier = Modifier.size(HomeSectionTitleTokens.iconSize),
                    tint = titleIconTint.copy(alpha = 0.88f),
                )
                Spacer(Modifier.width(HomeSectionTitleTokens.titleToIconSpacing))
            }
            // The leading flag and the trailing label are exclusive by construction of the spec,
            // so the country glyph is drawn at most once.
            if (titleSpec.showLeadingFlag) {
                HomeSectionCountryIcon(
                    countryName = countryName,
                    flagUrl = flagUrl,
                )
                Spacer(Modifier.width(HomeSectionTitleTokens.titleToIconSpacing))
            }
            // weight(1f, fill = false) lets a long title shrink and ellipsize, which leaves room
            // for the chevron and country label. It also stops a short title from stretching
            // across the row.
            Text(
                text = titleSpec.title,
                modifier = Modifier.weight(1f, fill = false),
                style = sectionTypography,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = AppHeaderTextTokens.textSize.forWindow(),
                fontWeight = AppHeaderTextTokens.weight,
                lineHeight = AppHeaderTextTokens.lineHeight.forWindow(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
            )
            // The chevron appears exactly when the title is clickable, so it acts as the visual
            // cue for the "all" click label.
            if (onTitleClick != null) {
                Spacer(Modifier.width(HomeSectionTitleTokens.titleToChevronSpacing))
                Icon(
                    painter = painterResource(R.drawable.ui_icon_chevron_right_24),
                    contentDescription = null,
                    modifier = Modifier
                        .size(HomeSectionTitleTokens.chevronSize)
                        .testTag("home_section_title_chevron"),
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
            if (titleSpec.showTrailingLabel) {
                Spacer(Modifier.width(HomeSectionTitleTokens.titleToIconSpacing))
                HomeSectionCountryIcon(
                    countryName = countryName,
                    flagUrl = flagUrl,
                )
                // In this branch, showTrailingLabel already guarantees a non-blank name, so
                // orEmpty only satisfies the nullable type.
                Spacer(Modifier.width(HomeSectionTitleTokens.iconToCountrySpacing))
                Text(
                    text = countryName.orEmpty(),
                    style = MaterialTheme.typography.labelLarge,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                )
            }
        }
        if (trailingContent != null) {
            // An overlay keeps trailingContent a fixed gap after the title. Otherwise a weighted
            // spacer pushes it to the far end of the outer row.
            if (trailingAsOverlay) {
                Spacer(Modifier.width(HomeSectionTitleTokens.titleToIconSpacing))
            } else {
                Spacer(Modifier.weight(1f))
            }
            trailingContent()
        }
    }
}

/**
 * Delegates directly to the shared light action chip border colour, so home section chips match
 * other chips.
 */
internal fun resolveHomeSectionActionChipBorderColor(
    colorScheme: ColorScheme,
): Color = resolveAppLightActionChipBorderColor(colorScheme)

/**
 * Delegates to the shared light action chip container colour, keeping it paired with the border
 * colour above.
 */
internal fun resolveHomeSectionActionChipContainerColor(
    colorScheme: ColorScheme,
): Color = resolveAppLightActionChipContainerColor(colorScheme)

/**
 * Turns the title, country name and label style into display flags. Example: ("Top", "Spain",
 * LEADING_FLAG_WITH_PAREN) gives "Top (Spain)" with a leading flag. ("Top", "Spain",
 * TRAILING_LABEL) gives "Top" with a trailing label. A blank or null name gives "Top" with both
 * flags false.
 */
internal fun resolveHomeSectionTitleSpec(
    title: String,
    countryName: String?,
    labelStyle: HomeSectionCountryLabelStyle,
): HomeSectionTitleSpec {
    // Only the parenthesised style changes the text; other leading styles show the flag beside an
    // unchanged title.
    val normalizedTitle = if (
        labelStyle == HomeSectionCountryLabelStyle.LEADING_FLAG_WITH_PAREN &&
        !countryName.isNullOrBlank()
    ) {
        "$title ($countryName)"
    } else {
        title
    }
    val hasCountryName = !countryName.isNullOrBlank()
    // Both flags require a non-blank name and split on whether the style is TRAILING_LABEL, so at
    // most one of them is ever true.
    return HomeSectionTitleSpec(
        title = normalizedTitle,
        showLeadingFlag = labelStyle != HomeSectionCountryLabelStyle.TRAILING_LABEL &&
            hasCountryName,
        showTrailingLabel = labelStyle == HomeSectionCountryLabelStyle.TRAILING_LABEL &&
            hasCountryName,
    )
}
