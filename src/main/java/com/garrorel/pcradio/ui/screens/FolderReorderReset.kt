/*
 * Turns folder reorder mode off every time it is called.
 */
package com.garrorel.pcradio.ui.screens

internal suspend fun folderReorderReset(
    folderReorderMode: androidx.compose.runtime.MutableState<Boolean>
) {
    folderReorderMode.value = false
}
