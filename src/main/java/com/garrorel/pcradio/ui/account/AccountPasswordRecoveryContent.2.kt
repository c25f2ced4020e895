package com.garrorel.pcradio.ui.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R

/**
 * Top-level so every recomposition receives this same slot instance.
 */
private val backLambda: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.account_recovery_back))
}
