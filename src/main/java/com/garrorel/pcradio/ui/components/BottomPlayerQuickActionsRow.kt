/*
 * Lays out a row of quick-action buttons (like, dislike, favorite, more) with the overflow sheet's
 * colours and tokens, plus a private helper that centres an icon slot and an optional one-line
 * label inside a button. The row decides what to show only from which callbacks and reactionState
 * are non-null. Repeated null checks pick the single button that receives firstFocusRequester,
 * while lastFocusRequester is hooked onto the row as a whole. Every button except collapsed
 * reactions takes weight 1f, so the shown buttons share the width. The JvmMultifileClass and
 * JvmName annotations put these top-level functions into the one BottomPlayerBarKt facade class
 * shared with the other files that name it.
 */
@file:JvmMultifileClass
@file:JvmName("BottomPlayerBarKt")

package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.station.StationReactionState
import com.garrorel.pcradio.ui.theme.appFavoriteIconColor
import com.garrorel.pcradio.ui.theme.forWindow

// Icon box followed by an optional single-line label, centered in the button.
@Composable
private fun bottomPlayerQuickActionButtonContent(
    text: String?,
    icon: @Composable () -> Unit,
) {
    // fillMaxSize lets the centered icon and label sit in the middle of whatever size the caller
    // gives the button.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 10.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The fixed-size box gives every icon the same footprint whatever it draws, so a label
        // starts at the same offset in every button.
        Box(
            modifier = Modifier.size(BottomPlayerQuickActionTokens.iconSize),
            contentAlignment = Alignment.Center,
        ) {
            icon()
        }
        // A null or blank label also drops the spacer, so an icon-only button stays centred.
        if (!text.isNullOrBlank()) {
            Spacer(modifier = Modifier.width(BottomPlayerQuickActionTokens.iconTextSpacing))
            // A single line with an ellipsis keeps long counts or titles from growing the button
            // height or wrapping.
            Text(
                text = text,
                style = MaterialTheme.typography.labelMedium.copy(
                    fontSize = BottomPlayerQuickActionTokens.textSize.forWindow(),
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = BottomPlayerQuickActionTokens.textLineHeight.forWindow(),
                ),
                maxLines = 1,
                softWrap = false,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Buttons appear in the order like, dislike, favorite, more, and a null callback hides its button.
 * firstFocusRequester is attached to at most one of them: the first that is shown and can take
 * focus.
 */
@Composable
fun BottomPlayerQuickActionsRow(
    onToggleFavorite: (() -> Unit)?,
    onFavoriteDisabledClick: () -> Unit,
    hasFavorite: Boolean,
    favoriteDisabled: Boolean,
    reactionState: StationReactionState?,
    onQuickLike: (() -> Unit)?,
    onQuickDislike: (() -> Unit)?,
    onOpenMoreMenu: (() -> Unit)?,
    colors: BottomPlayerOverflowSheetColors,
    modifier: Modifier = Modifier,
    expandReactionButtons: Boolean = true,
    firstFocusRequester: FocusRequester? = null,
    lastFocusRequester: FocusRequester? = null,
) {
    // lastFocusRequester goes to tvMoveDownTo on the Row itself rather than on any one button, so
    // it is wired the same way whichever buttons end up shown.
    Row(
        modifier = modifier.tvMoveDownTo(lastFocusRequester),
        horizontalArrangement = Arrangement.spacedBy(BottomPlayerOverflowTokens.quickActionSpacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both reaction buttons need reactionState and both callbacks, so they are always shown or
        // hidden together.
        if (reactionState != null && onQuickLike != null && onQuickDislike != null) {
            // isLiked null selects neither button, true selects like, and false selects dislike.
            BottomPlayerQuickActionButton(
                icon = {
                    BottomPlayerOverflowIcon(
                        contentDescription = stringResource(R.string.player_overflow_like),
                    ) {
                        ThumbUpStationIcon(
                            modifier = Modifier.size(BottomPlayerOverflowTokens.iconSize),
                        )
                    }
                },
                onClick = onQuickLike,
                colors = colors,
                modifier = if (expandReactionButtons) {
                    // When expanded, like and dislike take weight 1f just like favorite and more,
                    // so with all four shown each gets a quarter of the width left after spacing.
                    // When collapsed, they keep their own width and showLabel becomes true, so the
                    // count text appears.
                    Modifier.weight(1f)
                } else {
                    // Collapsed reaction buttons add no modifier, so their width comes only from
                    // the icon and label content.
                    Modifier
                },
                text = formatStationReactionCount(reactionState.likesCount),
                iconOnly = true,
                showLabel = !expandReactionButtons,
                selected = reactionState.isLiked == true,
                contentColor = if (reactionState.isLiked == true) colors.accentColor else colors.contentColor,
                focusRequester = firstFocusRequester,
            )
            // The dislike button gets no focus requester, so initial focus always goes to like
            // when the reactions are shown.
            BottomPlayerQuickActionButton(
                icon = {
                    BottomPlayerOverflowIcon(
                        contentDescription = stringResource(R.string.player_overflow_dislike),
                    ) {
                        // Unlike the like button, a selected dislike takes its colour from
                        // resolveStationReactionDislikeColor on the theme rather than from the
                        // sheet accent.
                        ThumbDownStationIcon(
                            modifier = Modifier.size(BottomPlayerOverflowTokens.iconSize),
                        )
                    }
                },
                onClick = onQuickDislike,
                colors = colors,
                modifier = if (expandReactionButtons) {
                    Modifier.weight(1f)
                } else {
                    Modifier
                },
                text = formatStationReactionCount(reactionState.dislikesCount),
                iconOnly = true,
                showLabel = !expandReactionButtons,
                selected = reactionState.isLiked == false,
                contentColor = if (reactionState.isLiked == false) resolveStationReactionDislikeColor(MaterialTheme.colorScheme) else colors.contentColor,
            )
        }
        // If favorite is disabled, the reactions are hidden and onOpenMoreMenu is null, no button
        // receives firstFocusRequester.
        if (onToggleFavorite != null) {
            // The string resource depends on hasFavorite, and the resolved title becomes the heart
            // icon's content description.
            val favoriteTitle = stringResource(resolveFavoriteMenuTitleRes(hasFavorite))
            // The favorite button takes the first focus only when it is enabled and no reaction buttons are shown.
            val favoriteFocusRequester = if (
                !favoriteDisabled &&
                (reactionState == null || onQuickLike == null || onQuickDislike == null)
            ) {
                // Example: reactionState is null and favoriteDisabled is false, so favorite is the
                // first button that can take focus and it gets firstFocusRequester.
                firstFocusRequester
            } else {
                // With reactions shown or favorite disabled this is null, and the then call below
                // adds nothing for focus.
                null
            }
            // A disabled favorite stays in the row and takes the same weight. It is handed
            // onFavoriteDisabledClick and only loses its claim on first focus.
            BottomPlayerQuickActionButton(
                icon = {
                    BottomPlayerOverflowIcon(
                        contentDescription = favoriteTitle,
                    ) {
                        // This call passes no selected flag or contentColor, so hasFavorite
                        // reaches the button only through the heart's favorite flag. The badge
                        // uses the theme's favourite colour, while the tint follows the sheet
                        // content colour.
                        FavoriteHeartStationIcon(
                            favorite = hasFavorite,
                            modifier = Modifier.size(BottomPlayerOverflowTokens.iconSize),
                            badgeColor = MaterialTheme.colorScheme.appFavoriteIconColor,
                            tint = colors.contentColor,
                        )
                    }
                },
                onClick = if (favoriteDisabled) onFavoriteDisabledClick else onToggleFavorite,
                colors = colors,
                modifier = Modifier
                    .weight(1f)
                    .then(
                        if (favoriteFocusRequester != null) {
                            // Here focus is attached through the modifier, while the like button
                            // receives its requester as a parameter.
                            Modifier.focusRequester(favoriteFocusRequester)
                        } else {
                            Modifier
                        },
                    )
                    .testTag("bottom_player_favorite_menu_item"),
            )
        }
        // The condition mirrors the favorite rule. A disabled favorite passes first focus on to
        // this button.
        onOpenMoreMenu?.let { openMoreMenu ->
            // The more button takes the first focus only when no earlier button can take it.
            val moreFocusRequester = if (
                (reactionState != null && onQuickLike != null && onQuickDislike != null) ||
                (onToggleFavorite != null && !favoriteDisabled)
            ) {
                null
            } else {
                // Example: reactionState is null and favoriteDisabled is true, which makes both
                // clauses false, so the more button receives firstFocusRequester even though the
                // disabled favorite sits before it in the row.
                firstFocusRequester
            }
            // The more button passes no text, selected flag or test tag, so its icon's content
            // description is what names it.
            BottomPlayerQuickActionButton(
                icon = {
                    BottomPlayerOverflowIcon(
                        contentDescription = stringResource(R.string.player_overflow_open_full_menu),
                    ) {
                        MoreMenuStationIcon(
                            modifier = Modifier.size(BottomPlayerOverflowTokens.iconSize),
                        )
                    }
                },
                onClick = openMoreMenu,
                colors = colors,
                modifier = Modifier
                    .weight(1f)
                    .then(
                        if (moreFocusRequester != null) {
                            Modifier.focusRequester(moreFocusRequester)
                        } else {
                            Modifier
                        },
                    ),
            )
        }
    }
}
