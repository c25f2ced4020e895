/*
 * Provides three pieces for the bottom player sheet: a favourite icon tinted by state, a vertical
 * list of secondary actions, and a section title with an optional subtitle. The list renders
 * about, history, add to home and report in that order and skips any whose callback is null. Each
 * item works out from the other callbacks whether it is the first one shown, which takes the entry
 * focus, or the last, which moves focus down to restoreFocusRequester. These top-level functions
 * join the shared BottomPlayerBarKt facade class.
 */
@file:JvmMultifileClass
@file:JvmName("BottomPlayerBarKt")

package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.ui.theme.appFavoriteIconColor

// Favorite toggle icon of the quick actions row.
@Composable
fun BottomPlayerQuickActionFavoriteIcon(
    favorite: Boolean,
    contentDescription: String,
    colors: BottomPlayerOverflowSheetColors
) {
    // Only a favorite uses the theme's favorite color; otherwise the icon uses the sheet's muted
    // content color.
    Icon(
        painter = painterResource(resolveFavoriteIconRes(favorite)),
        contentDescription = contentDescription,
        tint = if (favorite) MaterialTheme.colorScheme.appFavoriteIconColor else colors.mutedContentColor,
    )
}

/**
 * Only the history item calls onDismiss, and it does so before onHistory. The other three hand
 * their callbacks straight to the menu item, so any closing of the sheet around them is left to
 * those callbacks.
 */
@Composable
fun BottomPlayerSecondaryActionsList(
    onAddToHome: (() -> Unit)?,
    onDismiss: () -> Unit,
    onAbout: (() -> Unit)?,
    onHistory: (() -> Unit)?,
    onReport: (() -> Unit)?,
    colors: BottomPlayerOverflowSheetColors,
    modifier: Modifier = Modifier,
    firstActionFocusRequester: FocusRequester? = null,
    restoreFocusRequester: FocusRequester? = null,
) {
    // With no requester this is the empty Modifier, so chaining it with then changes nothing.
    val firstActionFocusModifier = firstActionFocusRequester?.let { Modifier.focusRequester(it) } ?: Modifier

    // When all four callbacks are null, the column is empty and neither focus requester is
    // attached to anything.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(BottomPlayerOverflowTokens.itemSpacing),
        horizontalAlignment = Alignment.Start,
    ) {
        // Items always appear in this fixed order, and only the ones with a non-null callback are
        // shown. The first shown item takes firstActionFocusModifier, and the last shown item
        // moves focus down to restoreFocusRequester. Each item decides this by checking which of
        // the other callbacks are null. If an item is added or reordered, update these null checks
        // on every item.
        if (onAbout != null) {
            // About comes first whenever it is shown, so it takes the entry focus unconditionally,
            // and its down move goes to restoreFocusRequester only when it is the only item.
            // Example: with about and report shown, about gets first focus and report gets the
            // down move. Icons pass a null content description and the title string labels the
            // item.
            BottomPlayerMenuItem(
                title = stringResource(R.string.station_menu_about),
                icon = {
                    Icon(
                        painter = painterResource(R.drawable.ic_info),
                        contentDescription = null
                    )
                },
                onClick = onAbout,
                colors = colors,
                modifier = Modifier
                    .fillMaxWidth()
                    .tvMoveDownTo(
                        if (onHistory == null && onAddToHome == null && onReport == null) restoreFocusRequester else null
                    )
                    .then(firstActionFocusModifier),
            )
        }

        // Example: about is absent, history and add to home are shown, and report is absent.
        // History then takes the entry focus, and add to home moves down to restoreFocusRequester.
        if (onHistory != null) {
            BottomPlayerMenuItem(
                title = stringResource(R.string.station_broadcast_history),
                icon = {
                    Icon(
                        painter = painterResource(R.drawable.ic_timeline),
                        contentDescription = null
                    )
                },
                onClick = {
                    onDismiss()
                    onHistory()
                },
                colors = colors,
                modifier = Modifier
                    .fillMaxWidth()
                    .tvMoveDownTo(if (onAddToHome == null && onReport == null) restoreFocusRequester else null)
                    .then(if (onAbout == null) firstActionFocusModifier else Modifier),
            )
        }

        // Add to home is the last item unless report is shown, and it is the first only when about
        // and history are both absent.
        if (onAddToHome != null) {
            BottomPlayerMenuItem(
                title = stringResource(R.string.player_add_to_home_short),
                icon = {
                    Icon(
                        painter = painterResource(R.drawable.ic_star),
                        contentDescription = null
                    )
                },
                onClick = onAddToHome,
                colors = colors,
                modifier = Modifier
                    .fillMaxWidth()
                    .tvMoveDownTo(if (onReport == null) restoreFocusRequester else null)
                    .then(if (onAbout == null && onHistory == null) firstActionFocusModifier else Modifier),
            )
        }

        // Report is always last when it is shown, so it always moves focus down to
        // restoreFocusRequester and takes the first-action focus only when it is the sole item.
        if (onReport != null) {
            BottomPlayerMenuItem(
                title = stringResource(R.string.station_menu_report_not_working),
                icon = {
                    Icon(
                        painter = painterResource(R.drawable.ic_flag),
                        contentDescription = null
                    )
                },
                onClick = onReport,
                colors = colors,
                modifier = Modifier
                    .fillMaxWidth()
                    .tvMoveDownTo(restoreFocusRequester)
                    .then(
                        if (onAbout == null && onHistory == null && onAddToHome == null) {
                            firstActionFocusModifier
                        } else {
                            Modifier
                        }
                    ),
            )
        }
    }
}

/**
 * The horizontal padding is appended after the caller's modifier, so any size or background the
 * caller sets wraps around that padding.
 */
@Composable
fun BottomPlayerSectionTitle(
    title: String,
    subtitle: String? = null,
    modifier: Modifier = Modifier,
    colors: BottomPlayerOverflowSheetColors
) {
    Column(
        modifier = modifier.padding(
            horizontal = BottomPlayerOverflowTokens.sectionTitleHorizontalPadding
        ),
        verticalArrangement = Arrangement.spacedBy(AppSpacingTokens.detail),
        horizontalAlignment = Alignment.Start,
    ) {
        // The title uses the sheet's section title colour at normal weight, while the subtitle
        // below uses the plain content colour.
        Text(
            text = title,
            style = MaterialTheme.typography.titleSmall.copy(
                fontWeight = FontWeight.Normal
            ),
            color = colors.sectionTitleColor,
        )
        // A null, empty or whitespace-only subtitle is not drawn at all, so the spacing below the
        // title only applies when a subtitle is shown.
        if (!subtitle.isNullOrBlank()) {
            // The subtitle is capped at two lines with an ellipsis, so a long description cannot
            // grow the title block without limit.
            Text(
                text = subtitle,
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontWeight = FontWeight.Normal
                ),
                color = colors.contentColor,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
