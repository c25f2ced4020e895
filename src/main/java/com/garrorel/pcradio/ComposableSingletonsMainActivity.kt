/*
 * Holds fixed composable lambdas for dialog button labels. Each one shows a localized string
 * resource inside the button's row.
 */
package com.garrorel.pcradio

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

// Contents of the OK and Cancel TextButtons.
internal val OkButtonText: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.action_ok))
}

internal val CancelButtonText: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.action_cancel))
}
