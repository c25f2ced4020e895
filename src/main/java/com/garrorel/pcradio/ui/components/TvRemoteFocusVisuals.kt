/*
 * Detects a TV device from the UI mode type or the leanback system feature, and caches the answer
 * per context and mode type.
 */
package com.garrorel.pcradio.ui.components

import android.content.pm.PackageManager
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

/**
 * True on a TV (television UI mode or the leanback feature), where focus is moved with the D-pad
 * of a remote and focused controls are drawn with the TV focus visuals.
 */
@Composable
fun rememberShouldUseTvRemoteFocusVisuals(): Boolean {
    val context = LocalContext.current
    // Masking keeps only the type bits, so a night-mode change alone does not redo the check.
    val uiModeType = LocalConfiguration.current.uiMode and Configuration.UI_MODE_TYPE_MASK
    return remember(context, uiModeType) {
        uiModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
    }
}
