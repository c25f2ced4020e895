/*
 * Moves focus to the name field only when TV focus handling is on.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.focus.FocusRequester

internal fun requestNameFocus(
    useTvFocus: Boolean,
    nameFocus: FocusRequester
) {
    if (useTvFocus) {
        nameFocus.requestFocus()
    }
}
