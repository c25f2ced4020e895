/*
 * Carries one list of user station picker options together with a hasMore flag.
 */
package com.garrorel.pcradio.ui.screens

data class UserStationPickerPage(
    val options: List<UserStationPickerOption>,
    val hasMore: Boolean
)
