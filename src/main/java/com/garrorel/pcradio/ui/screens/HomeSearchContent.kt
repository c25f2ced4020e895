package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Search-tab shell for Home / Discover.
 *
 * The optional [header] is shown first. While [query] is blank and a [discoveryFeed] is
 * given, the feed is shown inside a saveable state provider so its state survives switching
 * to search results and back; otherwise [resultsContent] is shown.
 */
@Composable
fun HomeSearchContent(
    query: String,
    modifier: Modifier = Modifier,
    discoveryFeed: (@Composable () -> Unit)?,
    resultsContent: @Composable ColumnScope.() -> Unit,
    header: (@Composable () -> Unit)? = null,
) {
    val discoveryStateHolder = rememberSaveableStateHolder()
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        header?.invoke()
        // Whitespace-only queries count as blank. With no feed, results show even for an empty
        // query.
        if (discoveryFeed != null && query.isBlank()) {
            // The holder keeps this key's saved state while the feed is out of composition, so the
            // feed's state returns when the query is blank again.
            discoveryStateHolder.SaveableStateProvider("home_discovery_feed") {
                discoveryFeed()
            }
        } else {
            resultsContent()
        }
    }
}
