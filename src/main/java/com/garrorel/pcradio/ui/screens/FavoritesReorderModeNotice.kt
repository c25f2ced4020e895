/*
 * Shows a faintly tinted banner saying favorites reorder mode is active, with an optional done
 * button. An ancestor can provide LocalFavoritesReorderToolbarShown as true so that button-less
 * notices step aside while a reorder toolbar is on screen.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.AppTextButton
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.ui.theme.forWindow

/**
 * Defaults to false, so without a provider the notice always renders. Being static, a change in
 * the provided value recomposes everything under the provider rather than only the readers.
 */
internal val LocalFavoritesReorderToolbarShown = staticCompositionLocalOf { false }

@Composable
internal fun FavoritesReorderModeNotice(
    modifier: Modifier = Modifier,
    onDone: (() -> Unit)? = null
) {
    // Without a done action the notice is hidden while the reorder toolbar is shown.
    val reorderToolbarShown = onDone == null && LocalFavoritesReorderToolbarShown.current
    // Returning early emits no layout, so the caller's modifier and padding take no space either.
    if (reorderToolbarShown) {
        return
    }
    // Background and border are the primary color at 8% and 18% alpha, while the content is drawn
    // in onSurfaceVariant.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacingTokens.section, vertical = AppSpacingTokens.element)
            .testTag("favorites_reorder_mode_notice"),
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.primary.copy(alpha = 0.08f),
        contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
        border = BorderStroke(
            1.dp,
            MaterialTheme.colorScheme.primary.copy(alpha = 0.18f)
        )
    ) {
        Row(
            modifier = Modifier.padding(
                horizontal = AppSpacingTokens.content,
                vertical = AppSpacingTokens.element
            ),
            horizontalArrangement = Arrangement.spacedBy(AppSpacingTokens.content),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the text all the width the button leaves, so long text wraps instead
            // of pushing the button off the row.
            Text(
                text = stringResource(R.string.favorites_reorder_active_annotation),
                modifier = Modifier.weight(1f).padding(
                    horizontal = AppSpacingTokens.element,
                    vertical = AppSpacingTokens.element
                ),
                lineHeight = 18.sp.forWindow(),
                style = MaterialTheme.typography.bodySmall
            )
            // The button appears exactly when onDone is set, which is also the case where the
            // toolbar check above never hides the notice.
            if (onDone != null) {
                AppTextButton(
                    onClick = onDone,
                    modifier = Modifier.testTag("favorites_reorder_done"),
                ) {
                    Text(stringResource(R.string.favorites_reorder_done_action))
                }
            }
        }
    }
}
