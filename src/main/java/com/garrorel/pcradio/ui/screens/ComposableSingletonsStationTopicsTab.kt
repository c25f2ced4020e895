/*
 * Defines two lazy-list item bodies for the station topics tab: one shows the empty-topics message
 * string, the other a progress spinner. Each is a full-width box that centers its content and
 * carries its own test tag, so UI tests can tell the two states apart.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.R

// Shared, non-capturing list items for the station topics tab.
internal object ComposableSingletonsStationTopicsTab {
    /**
     * The test tag comes before padding in the chain, so the tagged node's bounds include the 40
     * dp vertical padding.
     */
    val emptyItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("station_topics_empty")
                .padding(vertical = 40.dp),
            contentAlignment = Alignment.Center
        ) {
            // The text is resolved through stringResource, so it follows the device locale, and
            // uses onSurfaceVariant as the theme's muted content color.
            Text(
                text = stringResource(R.string.station_topics_empty_message),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }

    /**
     * Uses 24 dp of vertical padding, less than the empty item's 40 dp, around a spinner fixed at
     * 28 dp.
     */
    val loadingItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("station_topics_loading")
                .padding(vertical = 24.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(28.dp)
            )
        }
    }
}
