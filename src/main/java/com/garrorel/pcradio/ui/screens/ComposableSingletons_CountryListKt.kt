/*
 * Holds the country list's composable pieces that capture nothing, each created once with
 * composableLambdaInstance under a fixed integer key and then reused. They cover the row action
 * icons, a shimmer placeholder row, two centred loader items and the empty search message.
 * Properties initialise top to bottom, and one entry reads another, so their order matters.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.ActionButtons
import com.garrorel.pcradio.ui.components.ActionIconTint
import com.garrorel.pcradio.ui.components.ContentAwareListItemTokens
import com.garrorel.pcradio.ui.components.ShimmerBox
import com.garrorel.pcradio.ui.components.UniversalLoader
import com.garrorel.pcradio.ui.icons.AppIcons

/**
 * Composable lambdas of the country list that capture nothing, kept as single shared instances.
 */
internal object ComposableSingletons_CountryListKt {
    /**
     * Drag handle icon sized by the list item action token, with a spoken description so
     * accessibility services announce it.
     */
    val lambda_1562222127 = composableLambdaInstance(
        1562222127,
        false,
        @Composable {
            Icon(
                imageVector = AppIcons.dragHandle,
                contentDescription = stringResource(R.string.drag_handle_cd),
                modifier = Modifier.size(ContentAwareListItemTokens.actionIconSize),
                tint = ActionIconTint(false),
            )
        },
    )

    /**
     * Location icon tinted with the theme primary colour. It must stay above lambda_127236223,
     * which reads it while the object initialises; placed below, it would still be null when read.
     */
    val lambda_1397163203 = composableLambdaInstance(
        -1397163203,
        false,
        @Composable {
            // The null contentDescription marks this location icon as decorative, so accessibility
            // services skip it, unlike the drag handle above.
            Icon(
                painter = painterResource(R.drawable.ui_icon_location_24),
                contentDescription = null,
                modifier = Modifier.size(ContentAwareListItemTokens.actionIconSize),
                tint = MaterialTheme.colorScheme.primary,
            )
        },
    )
    /**
     * Action buttons with no left station and no placeholder, and the location icon in the right
     * slot.
     */
    val lambda_127236223 = composableLambdaInstance(
        -127236223,
        false,
        @Composable { ActionButtons(
            stationLeft = null,
            showPlaceholder = false,
            right = lambda_1397163203,
        ) },
    )

    /**
     * Overflow menu icon with no modifier or tint, so Icon's defaults apply, unlike the sized
     * action icons above.
     */
    val lambda_1035097839 = composableLambdaInstance(
        1035097839,
        false,
        @Composable {
            Icon(
                imageVector = AppIcons.moreVertical,
                contentDescription = stringResource(R.string.menu),
            )
        },
    )

    /**
     * The index is ignored, so every placeholder row is identical. Height is applied before
     * padding, so the vertical token padding sits inside the 68 dp rather than adding to it.
     */
    val lambda_709284610 = composableLambdaInstance(
        -709284610,
        false,
        @Composable
        fun LazyItemScope.(index: Int) { ShimmerBox(
            modifier = Modifier
                .fillMaxWidth()
                .height(68.dp)
                .padding(vertical = ContentAwareListItemTokens.verticalPadding),
        ) },
    )

    /**
     * Centred, unselected 32 dp loader without a label, framed by 16 dp padding on all sides.
     */
    val lambda_1188575288 = composableLambdaInstance(
        1188575288,
        false,
        @Composable fun LazyItemScope.() { Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            contentAlignment = Alignment.Center,
        ) { UniversalLoader(
            selected = false,
            indicatorSize = 32.dp,
        ) } },
    )

    /**
     * Same 16 dp centred frame as the item above, but this loader shows the searching label and
     * keeps its default size.
     */
    val lambda_1242175177 = composableLambdaInstance(
        -1242175177,
        false,
        @Composable fun LazyItemScope.() { Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            contentAlignment = Alignment.Center,
        ) {
            UniversalLoader(
                label = stringResource(R.string.loader_searching),
            )
        } },
    )

    /**
     * Empty search result item: the message is centred with 40 dp of padding above and below, in
     * the muted onSurfaceVariant colour.
     */
    val lambda_1923447009 = composableLambdaInstance(
        -1923447009,
        false,
        @Composable fun LazyItemScope.() { Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 40.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.countries_search_empty_message),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        } },
    )
}
