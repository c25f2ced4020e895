package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R

internal object StationMenuReactions {
    /**
     * Joined in fixed code order with " · ", whatever the locale's text direction.
     */
    val lambda2038449620: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.home_loading_error) + " · " + stringResource(R.string.home_error_retry))
    }
}
