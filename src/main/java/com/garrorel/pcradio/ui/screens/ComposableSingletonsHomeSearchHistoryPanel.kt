/*
 * Keeps the icon for the search history panel as one composable lambda on a singleton object. The
 * lambda is built once and reused by every caller that draws it inside a box scope.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.SearchBarTokens
import com.garrorel.pcradio.ui.icons.AppIcons

internal object ComposableSingletonsHomeSearchHistoryPanel {
    @JvmField
    val lambda27198296: @Composable BoxScope.() -> Unit =
        {
            Icon(
                imageVector = AppIcons.moreVertical,
                contentDescription = stringResource(R.string.search_history_clear_all),
                modifier = Modifier.size(SearchBarTokens.iconSize),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
}
