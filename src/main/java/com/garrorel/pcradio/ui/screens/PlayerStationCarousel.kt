package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R

/**
 * The RowScope receiver fits the content slot of a Material3 button.
 */
private val retryTextButtonLambda:@Composable() (RowScope.()->Unit) = {
            Text(stringResource(R.string.home_error_retry))
        }
