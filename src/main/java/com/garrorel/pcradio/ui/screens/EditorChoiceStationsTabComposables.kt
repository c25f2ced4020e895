/*
 * Compose pieces for the editor's choice stations tab: a localized retry label and a centered
 * spinner shown while content loads.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.R

/**
 * As a RowScope extension this label can only be called inside a Row, such as button content, and
 * shows just the retry text.
 */
@Composable
fun RowScope.EditorChoiceRetryLabel() {
    Text(stringResource(R.string.home_error_retry))
}

@Composable
fun LoadingIndicator() {
    // Full width plus 16.dp padding keeps the 24.dp spinner centered horizontally with space above
    // and below.
    Box(
        Modifier.fillMaxWidth().padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(Modifier.size(24.dp))
    }
}
