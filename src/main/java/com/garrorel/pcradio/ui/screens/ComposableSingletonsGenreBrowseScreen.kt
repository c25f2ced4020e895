/*
 * Holds one lazy-list item composable that renders a string resource as a single Text in the
 * theme's bodyMedium style.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.garrorel.pcradio.R

/**
 * Reads the string on each composition, so it follows the current locale.
 */
internal val `lambda$1192240023`: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(R.string.settings_catalog_tabs_no_genres),
        style = MaterialTheme.typography.bodyMedium
    )
}
