/*
 * Shows an error message across a full-width row, with a retry button beside it only when a click
 * handler is given.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/**
 * enabled and retryText only take effect when onClick is non-null; retryText's default is read
 * from string resources during composition.
 */
@Composable
fun AppInlineError(
    message: String,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    retryText: String = stringResource(R.string.home_error_retry),
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppSpacingTokens.content),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives the message the width the button leaves, so long text wraps instead of
        // crowding out the button.
        Text(
            text = message,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall,
        )

        // A null onClick draws the message alone.
        if (onClick != null) {
            AppTextButton(
                onClick = onClick,
                enabled = enabled,
            ) {
                Text(retryText)
            }
        }
    }
}
