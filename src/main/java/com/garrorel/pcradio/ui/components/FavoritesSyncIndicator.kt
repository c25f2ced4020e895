/*
 * Shows a thin progress bar while favorites sync, inside a slot that exists whether or not syncing
 * is true.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

@Composable
fun FavoritesSyncIndicator(
    syncing: Boolean,
    modifier: Modifier = Modifier
) {
    // The slot has the same full width and element height in both states, so content below it does
    // not move when the bar appears or disappears.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(AppSpacingTokens.element)
            .testTag("favorites_sync_slot"),
        contentAlignment = Alignment.TopStart
    ) {
        if (syncing) {
            // stringResource is composable, so the label is read here and captured by the
            // semantics block, which cannot call it.
            val syncingLabel = stringResource(R.string.account_syncing_favorites)
            LinearProgressIndicator(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(AppSpacingTokens.element)
                    .testTag("favorites_sync_progress")
                    .semantics {
                        contentDescription = syncingLabel
                    }
            )
        }
    }
}
