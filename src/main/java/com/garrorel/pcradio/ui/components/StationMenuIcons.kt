/*
 * Small icon composables for station menus and rows: thumbs up and down, the favorite heart, the
 * more button, and a wrapper that gives a nested icon a spoken label. Every icon passes a null
 * content description and takes its size and placement from the caller's modifier.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.icons.AppIcons

/** Wraps a player menu icon and gives it the action's label for screen readers. */
@Composable
fun BottomPlayerOverflowIcon(
    contentDescription: String,
    content: @Composable () -> Unit,
) {
    // The label is set on the box, not on the content, so an icon placed inside can keep a null
    // description and still be announced.
    Box(
        modifier = Modifier.semantics { this.contentDescription = contentDescription },
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}

@Composable
fun ThumbUpStationIcon(modifier: Modifier = Modifier) {
    Icon(painter = painterResource(R.drawable.thumb_up_24px), contentDescription = null, modifier = modifier)
}

@Composable
fun ThumbDownStationIcon(modifier: Modifier = Modifier) {
    Icon(painter = painterResource(R.drawable.thumb_down_24px), contentDescription = null, modifier = modifier)
}

/** A favorite station shows the filled heart in the badge colour, any other the outline in tint. */
@Composable
fun FavoriteHeartStationIcon(
    favorite: Boolean,
    modifier: Modifier = Modifier,
    badgeColor: Color = LocalContentColor.current,
    tint: Color = LocalContentColor.current,
) {
    // The resource and the tint follow the same flag. Both colour defaults read the surrounding
    // content colour until a caller overrides one of them.
    Icon(
        painter = painterResource(resolveFavoriteIconRes(favorite)),
        contentDescription = null,
        modifier = modifier,
        tint = if (favorite) badgeColor else tint,
    )
}

@Composable
fun MoreMenuStationIcon(modifier: Modifier = Modifier) {
    Icon(imageVector = AppIcons.moreHorizontal, contentDescription = null, modifier = modifier)
}
