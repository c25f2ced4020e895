/*
 * Pairs a string resource label with its display value; rows are not links by default.
 */
package com.garrorel.pcradio.ui.components

import androidx.annotation.StringRes

internal data class StationInfoField(
    @StringRes val labelRes: Int,
    val value: String,
    val isLink: Boolean = false
)
