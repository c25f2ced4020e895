/*
 * Defines two lazy-list item contents for loading states, one a per-index row and one a single
 * item. The row is a full-width shimmer placeholder, 68dp tall with 6dp vertical padding and
 * corner radius 6. The other is a centered spinner.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.ui.components.ShimmerBox

// Placeholder row shown while the country list is loading
internal val countryShimmerItem: @Composable (LazyItemScope.(Int) -> Unit) = { index ->
    ShimmerBox(modifier = Modifier.fillMaxWidth().height(height = 68.dp).padding(horizontal = 0.dp, vertical = 6.dp), cornerRadius = 6)
}

/**
 * Unlike the shimmer row it takes no index, so it fits a single item() call rather than
 * items(count).
 */
internal val loadingIndicatorItem: @Composable (LazyItemScope.() -> Unit) = {
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // No progress value is passed, so the spinner is indeterminate.
        CircularProgressIndicator()
    }
}
