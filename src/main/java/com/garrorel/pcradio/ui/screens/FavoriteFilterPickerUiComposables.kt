/*
 * Provides the clear-all label, taken from the search history string resource, for use inside a
 * Row.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.garrorel.pcradio.R

@Composable
fun RowScope.FavoriteFilterClearAllLabel() {
    Text(stringResource(R.string.search_history_clear_all))
}
