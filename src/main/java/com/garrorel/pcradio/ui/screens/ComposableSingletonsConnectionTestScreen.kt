/*
 * Provides button labels as RowScope lambdas, each reading a localized string resource when
 * composed.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.garrorel.pcradio.R

internal val cancelButtonContent: @Composable (RowScope.() -> Unit) = {
    Text(text = stringResource(id = R.string.action_cancel))
}

/**
 * It has the same RowScope shape as the cancel label, so it fits a Button content slot.
 */
internal val copyButtonContent: @Composable (RowScope.() -> Unit) = {
    Text(text = stringResource(id = R.string.connection_test_copy))
}
